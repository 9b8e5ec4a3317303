/*
 * Robolectric tests for SelectShopActivity and SelectCityActivity. They cover the nearby shop
 * list, searching by name, relocating, picking a shop (which sets
 * HomeFragmentShopInfoManager.shopInfo), choosing a city through SelectCityActivity's result, and
 * where the Tencent map's camera points. Every test starts by waiting for the 4 nearby shops. The
 * city test then passes the city screen's result back by hand with receiveResult, because the two
 * activities are launched separately.
 */
package com.company.xiaojiuwo

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.entity.Shop
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.ui.selectshop.SelectCityActivity
import com.company.xiaojiuwo.ui.selectshop.SelectShopActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SelectShopTest : AppTest() {

    /**
     * The city id the test data gives 长春市, compared as it stands.
     */
    private val changchun = "8c1f0e6b2a3d4c5e9f7a6b5c4d3e2f10"

    @Before
    fun login() {
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("shopID", "01010102")
    }

    @Suppress("UNCHECKED_CAST")
    private fun SelectShopActivity.shops() = adapter.data.map { (it as Shop).shopName }

    /** Checks the point under the map's centre. */
    private fun SelectShopActivity.assertMapAt(latitude: Double, longitude: Double) {
        val map = findViewById<View>(R.id.mapview)
        // The map view's centre pixel is projected back to a coordinate. The tolerance of 1e-4
        // degrees allows for rounding in that projection.
        val centre = mTencentMap.projection.fromScreenLocation(Point(map.width / 2, map.height / 2))
        assertEquals(latitude, centre.latitude, 1e-4)
        assertEquals(longitude, centre.longitude, 1e-4)
    }

    @Test
    fun nearbyShopsAndPickOne() {
        // the located device stands at the Nangang shop
        val a = launch(SelectShopActivity::class.java).get()
        waitUntil { a.adapter.itemCount == 4 }
        assertEquals("哈尔滨市", a.findViewById<TextView>(R.id.tv_current_city).text.toString())
        val rc = a.findViewById<RecyclerView>(R.id.rc_shop)
        assertEquals("示例酒行哈尔滨南岗店", rc.row(0).findViewById<TextView>(R.id.tv_shop_name).text.toString())
        // The nearest shop shows a distance of 0.00 km.
        assertEquals("距离您 0.00km", rc.row(0).findViewById<TextView>(R.id.tv_distance).text.toString())

        val picked = a.adapter.data[1] as Shop
        click(rc.row(1))
        // Picking a shop updates the shared shop info first. The confirm dialog that follows then
        // sets jumpTo to 0 and closes the screen.
        waitUntil { HomeFragmentShopInfoManager.shopInfo.value?.shopId == picked.shopId }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure))
        assertEquals(0, JumpHomeManager.jumpTo.value)
        assertTrue(a.isFinishing)
    }

    @Test
    fun searchByNameThenRelocate() {
        val a = launch(SelectShopActivity::class.java).get()
        waitUntil { a.adapter.itemCount == 4 }
        val et = a.findViewById<EditText>(R.id.et_search)
        et.setText("松北")
        // The search runs on the IME search action, not on a change of text.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { a.shops() == listOf("示例酒行哈尔滨松北店") }

        click(a.findViewById(R.id.iv_reLocation))
        waitUntil { a.adapter.itemCount == 4 }
        // Relocating brings back the nearby list, nearest shop first.
        assertEquals("示例酒行哈尔滨南岗店", a.shops()[0])
    }

    @Test
    fun searchThatFindsNothingKeepsTheListAndRelocateListsTheCity() {
        val a = launch(SelectShopActivity::class.java).get()
        waitUntil { a.adapter.itemCount == 4 }
        val shops = a.shops()
        val et = a.findViewById<EditText>(R.id.et_search)
        et.setText("道外")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        // A search with no results leaves the current list as it was.
        assertEquals(shops, a.shops())

        val shown = a.adapter.data
        click(a.findViewById(R.id.iv_reLocation))
        // The identity check waits for the adapter to get a new list, since the names stay the
        // same after relocating.
        waitUntil { a.adapter.data !== shown }
        assertEquals(shops, a.shops())
        val picked = a.adapter.data[2] as Shop
        click(a.findViewById<RecyclerView>(R.id.rc_shop).row(2))
        waitUntil { HomeFragmentShopInfoManager.shopInfo.value?.shopId == picked.shopId }
    }

    @Test
    fun pickACityAndListItsShops() {
        // Saving the city before launch makes the city screen mark 哈尔滨市 as current.
        CityInfoManager.saveCityName("哈尔滨市")
        val a = launch(SelectShopActivity::class.java).get()
        waitUntil { a.adapter.itemCount == 4 }
        click(a.findViewById(R.id.tv_current_city))
        val ask = shadowOf(a).nextStartedActivityForResult
        assertEquals(SelectCityActivity::class.java.name, ask.intent.component!!.className)
        // The city screen is started for a result with request code 1.
        assertEquals(1, ask.requestCode)

        val c = launch(SelectCityActivity::class.java, ask.intent).get()
        val rc = c.findViewById<RecyclerView>(R.id.rc_city)
        waitUntil { rc.adapter!!.itemCount == 2 && c.findViewById<TextView>(R.id.tv_current_city).text.toString() == "哈尔滨市" }
        assertEquals(View.VISIBLE, rc.row(0).findViewById<View>(R.id.iv_select).visibility)
        assertEquals("长春市", rc.row(1).findViewById<TextView>(R.id.tv_name).text.toString())
        click(rc.row(1))
        assertTrue(c.isFinishing)
        // The city screen finishes with RESULT_CANCELED but still puts cityId in its result
        // intent. It has already saved the city id and name to CityInfoManager.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).resultCode)
        val result = shadowOf(c).resultIntent
        assertEquals(changchun, result.getStringExtra("cityId"))
        assertEquals(changchun, CityInfoManager.getCityId())
        assertEquals("长春市", CityInfoManager.getCityName())

        // Passes the city screen's result back to the shop screen.
        shadowOf(a).receiveResult(ask.intent, shadowOf(c).resultCode, result)
        // The result is compared as a set because the test does not fix the order of the two
        // Changchun shops.
        waitUntil { a.shops().toSet() == setOf("示例酒行长春朝阳店", "示例酒行长春南关店") }
        assertEquals("长春市", a.findViewById<TextView>(R.id.tv_current_city).text.toString())

        // the map goes to the first shop listed; moved by hand, it stays put for a search
        val first = a.adapter.data[0] as Shop
        a.assertMapAt(first.latitude.toDouble(), first.longitude.toDouble())
        // Moves the camera by hand to zoom level 19 at 43.85, 125.32. The search afterwards must
        // leave it there.
        a.mTencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(43.85, 125.32), 19f, 0f, 0f)))
        val et = a.findViewById<EditText>(R.id.et_search)
        et.setText("南关")
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { a.shops() == listOf("示例酒行长春南关店") }
        a.assertMapAt(43.85, 125.32)
    }
}
