/*
 * Gives every TencentMapGestureListener callback a default, so subclasses override only the ones
 * they need. Double tap, scroll, down, up and fling return true, single tap and long press return
 * false, and onMapStable does nothing.
 */
package com.company.xiaojiuwo.manager.map

import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener

/**
 * 地图手势监听
 */
open class MapGestureListener:TencentMapGestureListener {
    override fun onMapStable() {

    }

    override fun onDoubleTap(x: Float, y: Float): Boolean {
        return true
    }

    override fun onScroll(distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onDown(x: Float, y: Float): Boolean {
        return true
    }

    override fun onUp(x: Float, y: Float): Boolean {
        return true
    }

    override fun onSingleTap(x: Float, y: Float): Boolean {
        return false
    }

    override fun onFling(velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onLongPress(x: Float, y: Float): Boolean {
        return false
    }
}
