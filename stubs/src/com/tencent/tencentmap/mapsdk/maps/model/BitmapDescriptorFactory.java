// Stand-in for com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory (Tencent map SDK).
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
