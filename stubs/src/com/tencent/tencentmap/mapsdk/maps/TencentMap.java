// Stand-in for com.tencent.tencentmap.mapsdk.maps.TencentMap (Tencent map SDK; its renderer is
// native): keeps the camera position and the markers added until cleared, and the listeners that
// MapView tells of gestures and marker taps. The camera starts over Beijing at zoom 10.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.util.ArrayList;
import java.util.List;

/**
 * moveCamera stores the given CameraPosition as it is, with no clamp on zoom or tilt, where the
 * SDK keeps zoom within its supported range.
 */
public class TencentMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;

    CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 10f, 0f, 0f);
    final List<Marker> markers = new ArrayList<>();
    final List<TencentMapGestureListener> gestureListeners = new ArrayList<>();
    OnMarkerClickListener markerClickListener;

    TencentMap(MapView view) {
        this.view = view;
        projection = new Projection(this, view);
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addTencentMapGestureListener(TencentMapGestureListener listener) {
        gestureListeners.add(listener);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clearAllOverlays() {
        markers.clear();
        view.invalidate();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
