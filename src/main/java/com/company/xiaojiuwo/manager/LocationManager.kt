package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.App
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

object LocationManager : TencentLocationListener {

    /**
     *@功能：获取定位管理器
     *
     * Lazy, so App.context is read and the Tencent manager created only on first use.
     */
    val locationManager: TencentLocationManager by lazy {
        TencentLocationManager.getInstance(App.context)
    }

    /**
     *@功能：开始定位
     *
     */
    fun startLocation(request: TencentLocationRequest = TencentLocationRequest.create()) {
        // This object is the registered listener, so fixes reach locationChangeListener.
        locationManager.requestLocationUpdates(request, this)
    }

    /**
     *@功能：停止定位
     *
     */
    fun stopLocation() {
        // Removes the same listener object that startLocation registered.
        locationManager.removeUpdates(this)
    }

    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        // Both branches forward the location, so a failed fix still reaches the listener when
        // location is non-null.
        if (TencentLocation.ERROR_OK == error) {
            location?.let { locationChangeListener?.invoke(it) }
        } else {
            //定位失败
            location?.let { locationChangeListener?.invoke(it) }
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    //位置变化监听器
    var locationChangeListener: ((TencentLocation) -> Unit)? = null

    /**
     *@功能：设置位置变化监听器
     *
     */
    fun setOnLocationChangeListener(locationChangeListener: (TencentLocation) -> Unit) {
        // Replaces any previous listener; only one is held at a time.
        LocationManager.locationChangeListener = locationChangeListener
    }
}
