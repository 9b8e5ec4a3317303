// Stand-in for com.tencent.tencentmap.mapsdk.maps.MapView (Tencent map SDK; its renderer is native):
// a plain FrameLayout holding a TencentMap. It draws each marker as a dot at its projected point,
// pans the camera on a drag, zooms in one level on a double tap, reports the gestures to the
// TencentMapGestureListeners, and a tap on a marker to the OnMarkerClickListener. The lifecycle
// calls have nothing to start or stop here.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

/**
 * A pinch does not zoom here, and a fling is only passed to the listeners, so the camera stays
 * where the drag left it. The SDK map zooms on a pinch and keeps gliding after a fling.
 */
public class MapView extends FrameLayout {
    private final TencentMap map;
    private final GestureDetector gestures;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markerRadius;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new TencentMap(this);
        markerRadius = 8 * getResources().getDisplayMetrics().density;
        markerPaint.setColor(0xFFFF1A1A);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (TencentMapGestureListener listener : map.gestureListeners) {
                    listener.onDown(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                CameraPosition camera = map.camera;
                map.camera = new CameraPosition(map.getProjection().fromScreen(
                        getWidth() / 2.0 + distanceX, getHeight() / 2.0 + distanceY),
                        camera.zoom, camera.tilt, camera.bearing);
                invalidate();
                for (TencentMapGestureListener listener : map.gestureListeners) {
                    listener.onScroll(distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                for (TencentMapGestureListener listener : map.gestureListeners) {
                    listener.onFling(velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null && map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                    return true;
                }
                for (TencentMapGestureListener listener : map.gestureListeners) {
                    listener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                CameraPosition camera = map.camera;
                // Zoom rises one level per double tap with no upper limit, centred on the current
                // target, where the SDK stops at its maximum zoom level.
                map.camera = new CameraPosition(camera.target, camera.zoom + 1, camera.tilt, camera.bearing);
                invalidate();
                for (TencentMapGestureListener listener : map.gestureListeners) {
                    listener.onDoubleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (TencentMapGestureListener listener : map.gestureListeners) {
                    listener.onLongPress(e.getX(), e.getY());
                }
            }
        });
    }

    public TencentMap getMap() {
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    /** The last-drawn (topmost) marker whose dot, widened to a finger's reach, holds (x, y). */
    private Marker markerAt(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= 3 * markerRadius) {
                return marker;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        // Every finger lift calls onUp and onMapStable, even after a tap that moved nothing. The
        // SDK calls onMapStable when the map stops moving.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (TencentMapGestureListener listener : map.gestureListeners) {
                listener.onUp(event.getX(), event.getY());
                listener.onMapStable();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.markers) {
            Point point = map.getProjection().toScreenLocation(marker.getPosition());
            markerPaint.setAlpha((int) (marker.getAlpha() * 255));
            canvas.drawCircle(point.x, point.y, markerRadius, markerPaint);
        }
    }
}
