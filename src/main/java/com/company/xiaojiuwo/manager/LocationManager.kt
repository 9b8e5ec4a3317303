package com.company.xiaojiuwo.manager

import com.company.xiaojiuwo.App
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

object LocationManager : TencentLocationListener {

    /**
     * Lazy, so App.context is read and the Tencent manager created only on first use.
     */
    private val locationManagerDelegate = lazy {
        TencentLocationManager.getInstance(App.context)
    }

    /**
     *@功能：开始定位
     *
     */
    fun startLocation(request: TencentLocationRequest = TencentLocationRequest.create()) {
        // This object is the registered listener, so fixes reach locationChangeListener.
        getLocationManager().requestLocationUpdates(request, this)
    }

    /**
     *@功能：停止定位
     *
     */
    fun stopLocation() {
        // Removes the same listener object that startLocation registered.
        getLocationManager().removeUpdates(this)
    }

    override fun onLocationChanged(p0: TencentLocation?, p1: Int, p2: String?) {
        // Both branches forward the location, so a failed fix still reaches the listener when p0
        // is non-null.
        if (TencentLocation.ERROR_OK == p1) {
            p0?.let { locationChangeListener?.invoke(it) }
        } else {
            //定位失败
            p0?.let { locationChangeListener?.invoke(it) }
        }
    }

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
    }

    //位置变化监听器
    private var locationChangeListener: ((TencentLocation) -> Unit)? = null

    fun getLocationChangeListener(): ((TencentLocation) -> Unit)? {
        return locationChangeListener
    }

    fun setLocationChangeListener(locationChangeListener: ((TencentLocation) -> Unit)?) {
        LocationManager.locationChangeListener = locationChangeListener
    }

    /**
     *@功能：设置位置变化监听器
     *
     */
    fun setOnLocationChangeListener(locationChangeListener: (TencentLocation) -> Unit) {
        // Replaces any previous listener; only one is held at a time.
        LocationManager.locationChangeListener = locationChangeListener
    }

    /**
     *@功能：获取定位管理器
     *
     */
    fun getLocationManager(): TencentLocationManager {
        return locationManagerDelegate.value
    }
}
