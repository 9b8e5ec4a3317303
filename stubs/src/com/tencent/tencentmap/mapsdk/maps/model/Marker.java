// Stand-in for com.tencent.tencentmap.mapsdk.maps.model.Marker (Tencent map SDK): a marker on the
// map, made by TencentMap.addMarker from its options.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public float getAlpha() {
        return options.alpha;
    }
}
