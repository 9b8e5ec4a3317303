// Stand-in for com.tencent.tencentmap.mapsdk.maps.CameraUpdate (Tencent map SDK): the camera
// position that TencentMap.moveCamera moves to.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
