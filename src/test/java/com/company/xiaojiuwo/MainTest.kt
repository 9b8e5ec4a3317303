/*
 * Robolectric tests for MainActivity's startup and its tab hosting. They cover locating the shop,
 * switching tabs by the bottom bar and by JumpHomeManager, the cart badge, and refused location
 * permissions. Before each test the manager singletons are reset and a user is logged in through
 * SPUtils. The stub.location.city system property sets the city that locating reports, and it is
 * cleared after each test.
 */
package com.company.xiaojiuwo

import android.Manifest
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainTest : AppTest() {

    /**
     * The order matters: the grant-result arrays below line up with it by index, and index 2 is
     * background location.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun freshState() {
        // the managers are process-wide and their values sticky: a fresh start has none
        JumpHomeManager.jumpTo = MutableLiveData()
        JumpHomeManager.transId = MutableLiveData()
        HomeFragmentShopInfoManager.shopInfo = MutableLiveData()
        ShoppingCarCountManager.count = MutableLiveData("")
        SPUtils.getInstance().put("userId", "u0001")
        SPUtils.getInstance().put("username", "示例会员")
    }

    @After
    fun backHome() {
        // Cleared so a later test locates in the default city again.
        System.clearProperty("stub.location.city")
    }

    /**
     * The badge is read from the third bottom-bar item, the cart. Null means no TextView badge is
     * there.
     */
    private fun badge(main: MainActivity): String? {
        val menu = main.findViewById<BottomNavigationView>(R.id.nav_view).getChildAt(0) as BottomNavigationMenuView
        val item = menu.getChildAt(2) as BottomNavigationItemView
        return (0 until item.childCount).map { item.getChildAt(it) }.filterIsInstance<TextView>().singleOrNull()?.text?.toString()
    }

    /**
     * The index of the first added and visible fragment, or -1 if there is none.
     */
    private fun shown(main: MainActivity) = main.mFragments.indexOfFirst { it.isAdded && !it.isHidden }

    @Test
    fun locatedShopTabsJumpsAndCartBadge() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*location)
        val main = launch(MainActivity::class.java).get()
        val shopName = main.findViewById<TextView>(R.id.tv_location)
        waitUntil { shopName.text.toString() == "示例酒行哈尔滨南岗店" }
        assertEquals("4.9", main.findViewById<TextView>(R.id.tv_shop_score).text.toString())
        // The city id and name are taken from the located city.
        assertEquals("2d7e2407a14642ba9a94d83d599384f1", CityInfoManager.getCityId())
        assertEquals("哈尔滨市", CityInfoManager.getCityName())
        assertEquals("01010102", SPUtils.getInstance().getString("shopID"))
        // the seeded cart holds 4 pieces
        waitUntil { badge(main) == "4" }
        assertEquals(0, shown(main))
        // an empty cart shows no badge
        ShoppingCarCountManager.count.postValue("0")
        // Gives the posted value time to reach the observer before the badge is read.
        settle(100)
        assertEquals(null, badge(main))

        click(main.findViewById(R.id.navigation_category))
        assertEquals(1, shown(main))
        click(main.findViewById(R.id.navigation_shoppingCar))
        assertEquals(2, shown(main))

        // another screen asks for a tab
        JumpHomeManager.jumpTo.postValue(3)
        settle(100)
        assertEquals(3, shown(main))
        // A jump requested through JumpHomeManager also moves the bottom bar's selection to the
        // matching item.
        assertEquals(R.id.navigation_find, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
        JumpHomeManager.jumpTo.postValue(0)
        settle(100)
        assertEquals(0, shown(main))
    }

    @Test
    fun cityNotOpenGivesDefaultShopAfterOneRefusedPermission() {
        // A city with no open shop.
        System.setProperty("stub.location.city", "上海市")
        val main = launch(MainActivity::class.java).get()
        settle(300)
        // No permission is granted yet, so the header still shows the prompt to pick a shop.
        assertEquals("选择门店", main.findViewById<TextView>(R.id.tv_location).text.toString())
        // the user refuses only background location: locating starts anyway
        main.onRequestPermissionsResult(1, location, intArrayOf(0, 0, -1, 0, 0))
        // The city has no shop, so the default shop is used under id 01010102. The city id is
        // empty while the name is kept.
        waitUntil { main.findViewById<TextView>(R.id.tv_location).text.toString() == "示例门店" }
        assertEquals("01010102", SPUtils.getInstance().getString("shopID"))
        assertEquals("上海市", CityInfoManager.getCityName())
        assertEquals("", CityInfoManager.getCityId())
    }

    @Test
    fun permissionsRefusedForGoodAreNotAskedAgain() {
        val main = launch(MainActivity::class.java).get()
        // Launching without granted permissions makes MainActivity request them.
        val asked = shadowOf(main).lastRequestedPermission
        assertNotNull(asked)
        // two refusals; with no rationale to show they are refused for good
        main.onRequestPermissionsResult(1, location, intArrayOf(-1, -1, 0, 0, 0))
        // assertSame shows no new request was made after the two refusals.
        assertSame(asked, shadowOf(main).lastRequestedPermission)
        // Even with those permissions refused, the header still ends on the backend's shop.
        waitUntil { main.findViewById<TextView>(R.id.tv_location).text.toString() == "示例酒行哈尔滨南岗店" }
    }
}
