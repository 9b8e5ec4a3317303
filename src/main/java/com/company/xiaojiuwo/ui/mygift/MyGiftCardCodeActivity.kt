/*
 * Shows an order's pickup code as an image and lists the shops for that order, found from the
 * device's location. init reads the order id from the intent and then starts two things at once.
 * One is a location request; the other asks OrderViewModel for the pickup code, which comes back
 * as Base64 text and is decoded into a bitmap. When a location fix with a non-empty city arrives,
 * giftCardList sends the coordinates with the order id and fills the adapter with shops. Tapping a
 * shop's phone view places a call or asks for call permission.
 */
package com.company.xiaojiuwo.ui.mygift

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MyGiftCardCodeAdapter
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.order.OrderDetailBean
import com.company.xiaojiuwo.ui.order.OrderViewModel
import com.company.xiaojiuwo.views.ToolBar
import com.tencent.map.geolocation.TencentLocationRequest

/**
 *    desc   : 扫码验证礼品卡页面
 */
class MyGiftCardCodeActivity : BaseActivity() {

    val orderViewModel by lazy {
        OrderViewModel()
    }


    /**
     * Asks for location at admin-area level. The listener ignores fixes whose city is null or
     * empty. The first fix that has a city loads the shops and then stops location updates.
     */
    private fun requestLocation() {
        val request: TencentLocationRequest =
            TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        LocationManager.startLocation(request)
        LocationManager.setOnLocationChangeListener { event ->
            val message = "---onStatusUpdate----" + event.city + "---" + event.longitude + "------" + event.latitude;
            println(message);
            if (event.city == null){
                return@setOnLocationChangeListener
            }
            if (event.city.isNotEmpty()){
                giftCardList(latitude = event.latitude, longitude = event.longitude)
                LocationManager.stopLocation()
            }

        }
    }

    val viewModel by lazy {
        MyGiftViewModel()
    }
    val adapter by lazy {
        MyGiftCardCodeAdapter()
    }

    override fun setContentView(): Int = R.layout.activity_my_gift_card_code


    /**
     * Turns Base64 text into bytes, then decodes those bytes as an image for the pickup code view.
     */
    private fun base64ToBitMap(base: String): Bitmap {

        val bytes = Base64.decode(base, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Stays empty until init reads the intent extra. giftCardList sends this value, so init sets
     * it before it starts the location request.
     */
    var orderId = ""
    override fun init() {
        orderId = intent.getStringExtra("orderId")
        val rc = findViewById<RecyclerView>(R.id.rc_address_list)
        rc.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc.adapter = adapter
        requestLocation()
        // The loading dialog stays open until the pickup code response arrives. It is then
        // dismissed whatever the result code is.
        dialog.show()
        // A code of "0000" marks success. Any other code leaves the image view unset.
        orderViewModel.orderPickupCode(gson.toJson(OrderDetailBean(orderId))).observe(this, { data ->
            if (data?.code == "0000") {
                findViewById<ImageView>(R.id.iv_code)
                    .setImageBitmap(base64ToBitMap(data.data.code))
            }
            dialog.dismiss()
        })
    }

    /**
     * Sends both coordinates as strings. MyGiftCodeBean also fills in the shop city id by default
     * from CityInfoManager.
     */
    private fun giftCardList(latitude: Double, longitude: Double) {
        viewModel.giftCardList(
            gson.toJson(
                MyGiftCodeBean(
                    orderId = orderId,
                    longitude = longitude.toString(),
                    latitude = latitude.toString()
                )
            )
        ).observe(this, { detail ->
            if (detail?.code == "0000") {
                // Replaces the adapter's whole list with the returned shops.
                adapter.setNewData(detail.data.shopList)
            }
        })

    }

    override fun setListener() {
        super.setListener()
        // Only taps on the ll_phone child view are handled. The number comes from the tapped row's
        // tel field.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ll_phone -> {
                    val intent = Intent(Intent.ACTION_CALL)
                    val data: Uri =
                        Uri.parse("tel:" + adapter.data[position].tel)
                    intent.data = data
                    // Calls right away if CALL_PHONE is already granted. Otherwise it requests the
                    // permission with request code 1 and does not start the call.
                    if (ActivityCompat.checkSelfPermission(
                            this, Manifest.permission.CALL_PHONE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        startActivity(intent)
                    } else {
                        ActivityCompat.requestPermissions(
                            this, arrayOf(Manifest.permission.CALL_PHONE),
                            1
                        )
                    }
                }
            }
        }
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates, so a fix that comes after leaving does not reach this
        // activity's views.
        LocationManager.stopLocation()
    }
}
