/*
 * Lets the user pick a city from a server-provided list while showing the city found by location.
 * init binds the list, starts location, shows a dialog and observes the shop-city request,
 * dismissing the dialog when a response arrives. Tapping a row saves its city id and name in
 * CityInfoManager and returns them as extras before finishing.
 */
package com.company.xiaojiuwo.ui.selectshop

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.SelectCityAdapter
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.tencent.map.geolocation.TencentLocationRequest
import kotlinx.android.synthetic.main.activity_select_city.*

/**
 * 选择城市
 */
class SelectCityActivity : BaseActivity() {
    val viewmodel: SelectShopViewModel by lazy {
        SelectShopViewModel()
    }
    val adapter: SelectCityAdapter by lazy {
        SelectCityAdapter()
    }

    override fun setContentView(): Int {
        return R.layout.activity_select_city
    }

    override fun init() {
        rc_city.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_city.adapter = adapter
        requestLocation()
        dialog.show()
        // The dialog is dismissed whatever the response. Rows are replaced only when code is
        // "0000", so any other code or a null response leaves the list as it was.
        viewmodel.shopCity().observe(this, Observer {
            if (it?.code == "0000") {
                adapter.setNewData(it.data.cityList)

            }
            dialog.dismiss()
        })
        adapter.setOnItemClickListener { _, _, position ->
            CityInfoManager.saveCityId(adapter.data[position].cityId)
            CityInfoManager.saveCityName(adapter.data[position].cityName)
            val intent= Intent()
            intent.putExtra("cityId",adapter.data[position].cityId)
            intent.putExtra("city",adapter.data[position].cityName)
            // Result code 0 equals Activity.RESULT_CANCELED, so the caller finds the choice in the
            // cityId and city extras.
            setResult(0,intent)
            finish()
        }
        toolbar.setOnBackClickListener { finish() }

    }
    private fun requestLocation() {
        LocationManager.startLocation(TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA))

        LocationManager.setOnLocationChangeListener { location ->
            println("---onStatusUpdate----" + location.city + "---" + location.longitude + "------" + location.latitude)
            // A null city returns early, and an empty city also leaves tracking running. Only the
            // first fix with a non-empty name updates the label and stops location.
            if (location.city == null)
                return@setOnLocationChangeListener
            if (location.city.isNotEmpty()) {
                tv_current_city.text = location.city
                LocationManager.stopLocation()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates, so a fix that comes after leaving does not reach this
        // activity's views.
        LocationManager.stopLocation()
    }
}
