package com.company.xiaojiuwo.manager.map

import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener

/**
 * 地图手势监听
 */
open class MapGestureListener:TencentMapGestureListener {
    /**
     * Base listener with fixed results, so subclasses override only the gestures they need.
     */
    override fun onMapStable() {

    }

    /**
     * Double tap, scroll, down, up and fling return true. Single tap and long press return false.
     */
    override fun onDoubleTap(p0: Float, p1: Float): Boolean {
        return true
    }

    override fun onScroll(p0: Float, p1: Float): Boolean {
        return true
    }

    override fun onDown(p0: Float, p1: Float): Boolean {
        return true
    }

    override fun onUp(p0: Float, p1: Float): Boolean {
        return true
    }

    override fun onSingleTap(p0: Float, p1: Float): Boolean {
        return false
    }

    override fun onFling(p0: Float, p1: Float): Boolean {
        return true
    }

    override fun onLongPress(p0: Float, p1: Float): Boolean {
        return false
    }
}
