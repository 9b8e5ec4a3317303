/*
 * Lets the user pick a shop from a map and a list: the map fills the top third of the screen, and
 * the shops found around a point or in a city are listed below it and pinned on the map. A single
 * ShopListBean, data, is the shared request body. GPS fixes, flings, marker taps, a picked city
 * and the search box each change some of its fields and then call shopListInfo. That call sends
 * data as JSON and redraws the list and markers from the answer. setListener reads mTencentMap,
 * which init assigns, so init must run first.
 */
package com.company.xiaojiuwo.ui.selectshop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShopListAdapter
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.map.MapGestureListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.home.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.main.ShopListBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.views.Utils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.Projection
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import kotlinx.android.synthetic.main.activity_select_shop.*
import kotlinx.android.synthetic.main.dialog_view.view.*

class SelectShopActivity : BaseActivity() {
    // Assigned in init; reading it before then throws UninitializedPropertyAccessException.
    lateinit var mTencentMap: TencentMap
    // Stays at (0,0) until the window first gains focus, so a fling before that would query the
    // map's top-left corner.
    var centerImagePosition = Point()
    var isSelectCity = false
    // Location, city id and merchant name are overwritten in place by each handler, and every
    // request sends whatever mix of fields is current.
    var data: ShopListBean = ShopListBean(
        merchantName = "",
        shopCityId = ""
    )


    val viewmodel by lazy { SelectShopViewModel() }
    val adapter by lazy { ShopListAdapter() }

    override fun setContentView(): Int = R.layout.activity_select_shop

    override fun init() {

        val lp = mapview.layoutParams
        // One third of the screen height, e.g. a 1920 px screen gives a 640 px map.
        lp.height = Utils.screenHeight(this) / 3
        mapview.layoutParams = lp

        rc_shop.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rc_shop.adapter = adapter

        mTencentMap = mapview.map
        // Captured once here and reused by the fling listener below.
        val projection: Projection = mTencentMap.projection
        val uiSettings = mTencentMap.uiSettings

        //取消旋转手势
        uiSettings.isRotateGesturesEnabled = false
        //取消倾斜手势
        uiSettings.isTiltGesturesEnabled = false
        //取消比例尺
        uiSettings.isScaleViewEnabled = false
       //监听地图滑动

        mTencentMap.addTencentMapGestureListener(object : MapGestureListener() {
            override fun onFling(vx: Float, vy: Float): Boolean {

                // Converts the screen pixel under the centre pin into map coordinates, so the
                // search follows whatever the pin now covers.
                val fromScreenLocation = projection.fromScreenLocation(centerImagePosition)

                data.latitude = fromScreenLocation.latitude
                data.longitude = fromScreenLocation.longitude
                shopListInfo()
                return true
            }
        })

//        请求位置
        requestLocation()
        tv_current_city.setOnClickListener {
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(
                Intent(
                    this@SelectShopActivity,
                    SelectCityActivity::class.java
                ),
                1
            )
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // View bounds are only known after layout, which has happened once the window has focus.
        if (hasFocus) {
            // Center of iv_center in its parent's coordinates, e.g. left 100 and right 148 give x
            // = 124.
            centerImagePosition.x = iv_center.left + (iv_center.right - iv_center.left) / 2
            // Same midpoint rule for y, e.g. top 200 and bottom 260 give y = 230.
            centerImagePosition.y = iv_center.top + (iv_center.bottom - iv_center.top) / 2
        }
    }

    private fun requestLocation() {
// 创建定位请求对象
        val request =
            TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
// 开始获取位置
        LocationManager.startLocation(request)
        // The listener is set again on each call, so a later call from iv_reLocation replaces the
        // earlier one.
        LocationManager.setOnLocationChangeListener {
            println("---onStatusUpdate----" + it.city + "---" + it.longitude + "------" + it.latitude)

            // A fix without a city is ignored and location keeps running, so a later update can
            // still succeed.
            if(it.city==null){
                return@setOnLocationChangeListener
            }
            // An empty city name is skipped in the same way; only a named city stops location.
            if (it.city.length > 0) {
                tv_current_city.text = it.city
                data.latitude = it.latitude
                data.longitude = it.longitude
                val update: CameraUpdate =
                    CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(it.latitude, it.longitude), 19f, 0f, 0f))
                mTencentMap.moveCamera(update)
                // Location stops after the first fix that has a city, then the city is checked
                // against the server before shops are requested.
                LocationManager.stopLocation()
                isYourCityOpen(it.city)
            }
        }
    }

    private fun isYourCityOpen(cityName: String) {

        // The request body is the city name wrapped in IsYourCityOpenBean, and the result is
        // observed for this activity's lifecycle.
        viewmodel.isYourCityOpen(gson.toJson(IsYourCityOpenBean(cityName))).observe(this, androidx.lifecycle.Observer {

            // "0000" marks success; any other code, or a null result, leaves the shop list as it
            // was.
            if (it?.code == "0000") {

                // An empty city id means no shop request is made.
                if (it.data.cityId.length > 0) {

                    data.shopCityId = it.data.cityId

                    shopListInfo()
                }
            }
        })



    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 returning RESULT_CANCELED is handled; the city name and id arrive as
        // the extras "city" and "cityId".
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            val cityId = data?.getStringExtra("cityId")
            val city = data?.getStringExtra("city")

            // With no city extra, for example when the picker closes without a choice, the current
            // city stays in place.
            if (city.isNullOrEmpty()) {

                return
            }

            tv_current_city.text = city
            // this.data is needed because the Intent parameter named data shadows the field.
            this.data.shopCityId = cityId.toString()
            // The picked city brings no coordinates, so this flag makes the next shopListInfo
            // answer move the camera to the first shop returned.
            isSelectCity = true
            shopListInfo()
        }


    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }


        // The search key hides the keyboard and sends the typed merchant name; other editor
        // actions return false so the default handling runs.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    et_search?.windowToken,
                    0
                )


                data.merchantName = et_search.text.toString()
                shopListInfo()
                true
            } else {


                false
            }
        }



        // A marker tap moves the request centre to that marker without moving the camera;
        // returning true consumes the tap.
        mTencentMap.setOnMarkerClickListener {


            data.longitude = it.position.longitude
            data.latitude = it.position.latitude


            shopListInfo()

            true
        }

//        重新识别位置
        iv_reLocation.setOnClickListener {
            // Restarts location and registers a fresh listener, so the map can re-centre and the
            // city can be checked again.
            requestLocation()
        }


        // Tapping a shop publishes it to HomeFragmentShopInfoManager, refreshes the cart badge
        // count and opens a confirm dialog.
        adapter.setOnItemClickListener { _, _, position ->


            HomeFragmentShopInfoManager.shopInfo.postValue(adapter.data[position])
//            改变角标数
            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                .observe(this@SelectShopActivity,
                    Observer {
                        // A missing data or number posts null as the count.
                        ShoppingCarCountManager.count.postValue(it?.data?.number)
                    })
            val dialogView =
                LayoutInflater.from(this@SelectShopActivity).inflate(R.layout.dialog_view, null, false)
            // Declared var so the tv_sure handler can clear it.
            var confirmDialog: AlertDialog? = MaterialAlertDialogBuilder(this@SelectShopActivity)
                .setView(dialogView).show()
            dialogView.tv_sure.setOnClickListener {


                // Clearing confirmDialog makes repeated taps on tv_sure do nothing after the first
                // dismiss.
                confirmDialog?.let {
                    it.dismiss()
                    confirmDialog = null

                    // Closes every activity in App.findList, empties the list, asks the home
                    // screen to switch to index 0, and then closes this screen.
                    for (activity in App.findList) {
                        activity.finish()
                    }
                    App.findList.clear()

                    JumpHomeManager.jumpTo.postValue(0)

                    finish()
                }

            }
        }

    }

    private fun shopListInfo() {

        // Sends the current contents of data as JSON; a failed or non-"0000" answer changes
        // nothing on screen.
        viewmodel.shopList(gson.toJson(data)).observe(this, androidx.lifecycle.Observer {
            if (it?.code == "0000") {

                // Every successful response clears merchantName, so a search filters only one
                // request. A merchant search that returns no shops keeps the old list on screen.
                val searched = data.merchantName.length>0
                data.merchantName = ""
                if(searched&&it.data.shopList.isEmpty()){

                    return@Observer
                }
                // Replaces the whole list with the new shops.
                adapter.setNewData(it.data.shopList)

                if (isSelectCity && adapter.data.size > 0) {

                    // With a picked city, the camera jumps to the first shop at zoom 19, and the
                    // flag is cleared so later lists leave the camera alone.
                    val latlng = LatLng(adapter.data[0].latitude.toDouble(), adapter.data[0].longitude.toDouble())
                    val update: CameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, 19f, 0f, 0f))
                    mTencentMap.moveCamera(update)
                    isSelectCity = false
                }


                // The markers of the earlier list go before this list's are added.
                mTencentMap.clearAllOverlays()
                for (element in it.data.shopList) {

                    // The shop whose id matches the saved "shopID" preference gets the map_center
                    // icon and the others get map_marker; both kinds are flat and drawn at 0.7
                    // alpha.
                    if (element.shopId == SPUtils.instance.getString("shopID")) {
                        val latlng = LatLng(element.latitude.toDouble(), element.longitude.toDouble())
                        val options = MarkerOptions(latlng)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_center))
                            .alpha(0.7f)
                            .flat(true)
                            .clockwise(false)
                            .rotation(0f)
                        mTencentMap.addMarker(options)

                    } else {


                        val latlng = LatLng(element.latitude.toDouble(), element.longitude.toDouble())
                        val options = MarkerOptions(latlng)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_marker))
                            .alpha(0.7f)
                            .flat(true)
                            .clockwise(false)
                            .rotation(0f)
                        mTencentMap.addMarker(options)


                    }


                }

            }


        })
    }


    override fun onStart() {
        super.onStart()
        // Each lifecycle callback is forwarded to the MapView, which needs these calls to start,
        // pause and release the map.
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
        // Stops location so the listener cannot update views after the activity is gone.
        LocationManager.stopLocation()
    }
}
