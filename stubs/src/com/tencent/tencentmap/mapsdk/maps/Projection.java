// Stand-in for com.tencent.tencentmap.mapsdk.maps.Projection (Tencent map SDK): converts between
// points of the map view and coordinates around the camera target, on a flat linear scale where the
// whole world is 256 * 2^zoom pixels wide (a latitude degree is shortened by cos(latitude)).
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Projection {
    private final TencentMap map;
    private final View view;

    Projection(TencentMap map, View view) {
        this.map = map;
        this.view = view;
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        CameraPosition camera = map.camera;
        double longitudePerPixel = longitudePerPixel(camera.zoom);
        double latitudePerPixel = longitudePerPixel * Math.cos(Math.toRadians(camera.target.latitude));
        return new LatLng(camera.target.latitude - (y - view.getHeight() / 2.0) * latitudePerPixel,
                camera.target.longitude + (x - view.getWidth() / 2.0) * longitudePerPixel);
    }

    Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.camera;
        double longitudePerPixel = longitudePerPixel(camera.zoom);
        double latitudePerPixel = longitudePerPixel * Math.cos(Math.toRadians(camera.target.latitude));
        return new Point((int) Math.round(view.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) / longitudePerPixel),
                (int) Math.round(view.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) / latitudePerPixel));
    }

    private static double longitudePerPixel(float zoom) {
        return 360.0 / (256 * Math.pow(2, zoom));
    }
}
