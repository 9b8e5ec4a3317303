// Stand-in for com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener (Tencent map SDK):
// told of the touch gestures on the map; positions and distances are in pixels, fling velocities in
// pixels per second.
package com.tencent.tencentmap.mapsdk.maps.model;

public interface TencentMapGestureListener {
    boolean onDoubleTap(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onFling(float velocityX, float velocityY);

    boolean onScroll(float distanceX, float distanceY);

    boolean onLongPress(float x, float y);

    boolean onDown(float x, float y);

    boolean onUp(float x, float y);

    void onMapStable();
}
