/*
 * Wraps a latitude and longitude as a ClusterItem, so the clustering utilities can group markers
 * by the LatLng that getPosition returns.
 */
package com.company.xiaojiuwo.manager.map

import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem

/**
 * Marker点聚合
 */
class MarkerClusterItem(latitude:Double,longitude:Double) : ClusterItem {

    var mLatLng: LatLng = LatLng(latitude, longitude)

    override fun getPosition(): LatLng {
        return mLatLng
    }
}
