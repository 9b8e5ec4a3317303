/*
 * Shows a Tencent map above a vertical list and starts a location request whose result is only
 * printed. Each lifecycle callback is forwarded to the map view, and onDestroy also stops location
 * on the shared LocationManager.
 */
package com.company.xiaojiuwo.ui.selectreceivegoodaddress

import android.graphics.Point
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import kotlinx.android.synthetic.main.activity_select_receive_good_address.*

class SelectReceiveGoodAddressActivity : BaseActivity() {
    /**
     * 地图对象
     */
     lateinit var mTencentMap: TencentMap
    // Created on first access in init, so it exists before the list is bound.
    val adapter: SelectReceiveGoodAddressAdapter by lazy {
        SelectReceiveGoodAddressAdapter()
    }
    // Each lifecycle override calls super first and then the same method on the map view, so the
    // map follows the activity's state.
    override fun onStart() {
        super.onStart()
        mapview.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapview.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mapview.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
        // Ends the location request started in requestLocation along with the activity.
        LocationManager.stopLocation()
    }

    override fun setContentView(): Int {
        return R.layout.activity_select_receive_good_address
    }

    override fun init() {
        rc_position.layoutManager=LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        rc_position.adapter=adapter
        val data = arrayListOf<String>()
        // The range 0..100 is inclusive, giving 101 rows labelled "0" to "100".
        for (position in 0..100) {
            data.add("$position")
        }
        adapter.setNewData(data)
        // mTencentMap is lateinit and only set here, so reading it before init throws.
        mTencentMap = mapview.map
        mTencentMap.uiSettings.isRotateGesturesEnabled=false
        mTencentMap.uiSettings.isTiltGesturesEnabled=false
        requestLocation()
    }
    var centerImagePosition = Point()
    private fun requestLocation() {
        // Admin-area level asks for city, province and district names, which the listener prints.
        LocationManager.startLocation(TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA))

        LocationManager.setOnLocationChangeListener { location ->
            println("---onStatusUpdate----" + location.city + "---" + location.province + "------" + location.district)
        }
    }

}
