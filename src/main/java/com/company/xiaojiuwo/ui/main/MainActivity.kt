/*
 * Hosts the app's five bottom-navigation tabs as fragments that are hidden and shown rather than
 * replaced, and picks the shop the home tab starts with. On start, init builds the fragments,
 * wires tab selection, keeps the shopping-car badge in step with ShoppingCarCountManager.count,
 * and sends JumpHomeManager requests through the navigation view. Once location permissions are
 * settled, a one-shot location fix flows through initLocation, isYourCityOpen and shopListInfo,
 * and each step can post a shop or defaultShop to HomeFragmentShopInfoManager.shopInfo. currentId,
 * lastIndex and mFragments are state shared by the selection listener and setFragmentPosition.
 */
package com.company.xiaojiuwo.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.Shop
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.LocationManager
import com.company.xiaojiuwo.manager.MineManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.category.CategoryFragment
import com.company.xiaojiuwo.ui.find.FindFragment
import com.company.xiaojiuwo.ui.home.HomeFragment
import com.company.xiaojiuwo.ui.home.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.mine.MineFragment
import com.company.xiaojiuwo.ui.selectshop.SelectShopViewModel
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarFragment
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gyf.immersionbar.ImmersionBar
import com.tencent.map.geolocation.TencentLocationRequest
import kotlinx.android.synthetic.main.activity_main.*
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity() {
    /**
     * Menu id of the tab last handled; the selection listener ignores a reselect of this id.
     */
    var currentId: Int = R.id.navigation_home
    /**
     * Filled once in init, so each fragment's index is the position passed to setFragmentPosition.
     */
    var mFragments: ArrayList<BaseFragment> = arrayListOf()
    /**
     * Index of the fragment now shown; it is the one hidden on the next switch.
     */
    var lastIndex = 0

    /**
     * Time in ms of the last back press that did not exit; 0 means there was none yet.
     */
    private var mExitTime = 0L

    /**
     * Posted to the home tab when the fix has no city, the city check fails or gives no cityId, or
     * the shop list is empty.
     */
    val defaultShop =
        Shop("5.0",true,"","45.744484","5.0","126.673721","示例省示例市示例路1号","2d7e2407a14642ba9a94d83d599384f1","01010102","示例门店","5.0","5.0","0000-00000000",)

    /**
     * Used on Android Q and later, where ACCESS_BACKGROUND_LOCATION is a separate permission;
     * otherwise the same set as permissions.
     */
    var permissionsForQ: Array<String> = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    var permissions: Array<String> = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Request body for the shop list: initLocation fills longitude and latitude, and
     * isYourCityOpen fills shopCityId before it is serialized with gson.
     */
    var locationData = ShopListBean("",0.0,0.0,"")

    /**
     * Created on first use and kept for the activity's life; its LiveData results are observed
     * with this activity as owner.
     */
    val viewmodel by lazy { SelectShopViewModel() }

    /**
     * Asks for admin-area level, which gives the city, and stops location after the first callback
     * either way, so each call handles one fix. A fix without a city goes straight to defaultShop;
     * otherwise the city name and coordinates are kept and the city check starts.
     */
    fun initLocation() {
        LocationManager.startLocation(TencentLocationRequest.create().setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA))
        LocationManager.setOnLocationChangeListener {
            if (it.city == null) {
                HomeFragmentShopInfoManager.shopInfo.postValue(defaultShop)
                LocationManager.stopLocation()
            } else {
                //定位之后把定位的城市存到CityInfoManager
                CityInfoManager.saveCityName(it.city)
                locationData.longitude = it.longitude
                locationData.latitude = it.latitude
                //用定位得到的城市去判断当前城市是否开通以及城市编号
                LocationManager.stopLocation()
                // Continues the chain: city check first, then the shop list.
                isYourCityOpen(it.city)
            }
        }


    }

    /**
     * A non-"0000" code or an empty cityId falls back to defaultShop.
     */
    private fun isYourCityOpen(city: String) {
        // The city name is wrapped in IsYourCityOpenBean and sent as JSON; a null response fails
        // the "0000" test and so also gives defaultShop.
        viewmodel.isYourCityOpen(gson.toJson(IsYourCityOpenBean(city))).observe(this, androidx.lifecycle.Observer {
            if (it?.code == "0000") {
                if (it.data.cityId.isNotEmpty()) {
                    // The id is saved globally and also put into locationData, which shopListInfo
                    // sends next.
                    CityInfoManager.saveCityId(it.data.cityId)
                    locationData.shopCityId = it.data.cityId
                    shopListInfo()
                } else {
                    HomeFragmentShopInfoManager.shopInfo.postValue(defaultShop)
                }
            } else {
                HomeFragmentShopInfoManager.shopInfo.postValue(defaultShop)
            }
        })
    }

    private fun shopListInfo() {
        // locationData now holds coordinates and city id; the first shop of the returned list
        // becomes the home shop, and an empty list gives defaultShop.
        viewmodel.shopList(gson.toJson(locationData)).observe(this, androidx.lifecycle.Observer {
            if (it?.code == "0000") {
                if (it.data.shopList.isNotEmpty()) {
                    val shop = it.data.shopList[0]
                    HomeFragmentShopInfoManager.shopInfo.postValue(shop)
                } else {
                    HomeFragmentShopInfoManager.shopInfo.postValue(defaultShop)
                }
            }
        })
    }

    /**
     * Puts a count badge on the third navigation item. It looks for the BottomNavigationMenuView
     * among nav_view's children and does nothing if none is found. Children of the item past index
     * 1 are taken as an earlier badge and removed. An empty, null or "0" count leaves no badge;
     * any other text, such as "3", is shown in a small white 10sp TextView at the item's top
     * right.
     */
    private fun initUnReadMessageViews(count: String) {
        var menuView: BottomNavigationMenuView? = null
        for (i in 0 until nav_view.childCount) {
            val childAt = nav_view.getChildAt(i)
            if (childAt is BottomNavigationMenuView) {
                menuView = childAt
                break
            }
        }
        if (menuView != null) {
            val marginUnit = Utils.dp2px(this, 10f)
            // The badge size is 40 raw pixels, while the margins come from 10 dp. At density 3,
            // marginUnit is 30 px, giving a 60 px right margin and a 15 px top margin.
            val badgeSize = 40
            val params = FrameLayout.LayoutParams(badgeSize, badgeSize)
            params.gravity = Gravity.RIGHT
            params.rightMargin = marginUnit * 2
            params.topMargin = marginUnit / 2
            //这里0表示第一个Tab 1表示第二个Tab
            val itemView = menuView.getChildAt(2) as BottomNavigationItemView
            val itemCount = itemView.childCount
            if (itemCount > 2) {
                for (i in 2 until itemCount) {
                    itemView.removeViewAt(i)
                }
            }
            // Created before the count check, but added only in the branch with a count to show.
            val unreadText = TextView(this)
            if (count.isNullOrEmpty() || count == "0") {
                val itemCount = itemView.childCount
                if (itemCount > 2) {
                    for (i in 2..itemCount) {
                        itemView.removeViewAt(i)
                    }
                }
            } else {
                unreadText.text = count
                unreadText.setBackgroundResource(R.drawable.shopping_car_count)
                unreadText.setTextColor(Color.WHITE)
                unreadText.gravity = Gravity.CENTER
                unreadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                itemView.addView(unreadText, params)
            }
        }
    }

    override fun setContentView(): Int = R.layout.activity_main

    override fun init() {
        // The order of these additions fixes tab positions 0 to 4, and position 0 is shown at
        // once.
        mFragments.add(HomeFragment())
        mFragments.add(CategoryFragment())
        mFragments.add(ShoppingCarFragment())
        mFragments.add(FindFragment())
        mFragments.add(MineFragment())
        setFragmentPosition(0)
        // Returns true to accept a new tab and false for the one already current. The shopping car
        // and mine tabs also post a refresh flag before they are shown.
        nav_view.setOnNavigationItemSelectedListener {
            if (it.itemId != currentId) {
                currentId = it.itemId
                when (it.itemId) {
                    R.id.navigation_home -> {
                        setFragmentPosition(0)
                    }
                    R.id.navigation_category -> {
                        setFragmentPosition(1)
                    }
                    R.id.navigation_shoppingCar -> {
                        ShoppingCarCountManager.refreshShoppingCar.postValue(true)
                        setFragmentPosition(2)
                    }
                    R.id.navigation_find -> {
                        setFragmentPosition(3)
                    }
                    R.id.navigation_mine -> {
                        MineManager.refreshMine.postValue(true)
                        setFragmentPosition(4)
                    }
                }
                true
            } else {
                false
            }
        }
        // Any count posted, from here or elsewhere, redraws the badge.
        ShoppingCarCountManager.count.observe(this, androidx.lifecycle.Observer {
            initUnReadMessageViews(it)
        })
        // One request at start-up seeds the count; a response without code "0000" leaves the badge
        // as it was.
        ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean()).observe(this, androidx.lifecycle.Observer {
            if (it?.code == "0000") {
                ShoppingCarCountManager.count.postValue(it.data.number)
            }
        })
        // Setting selectedItemId runs the selection listener above, which switches the fragment.
        // Jumps to 2 and 4 post their refresh flag here as well, and values outside 0 to 4 are
        // ignored.
        JumpHomeManager.jumpTo.observe(this, androidx.lifecycle.Observer {
            when (it) {
                0 -> {
                    nav_view.selectedItemId = R.id.navigation_home
                }
                1 -> {
                    nav_view.selectedItemId = R.id.navigation_category
                }
                2 -> {
                    ShoppingCarCountManager.refreshShoppingCar.postValue(true)
                    nav_view.selectedItemId = R.id.navigation_shoppingCar
                }
                3 -> {
                    nav_view.selectedItemId = R.id.navigation_find
                }
                4 -> {
                    MineManager.refreshMine.postValue(true)
                    nav_view.selectedItemId = R.id.navigation_mine
                }
            }
        })
        // Location starts at once only when every permission of the set is held; otherwise the
        // outcome comes back in onRequestPermissionsResult with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (EasyPermissions.hasPermissions(this,*permissionsForQ)) {
                initLocation()
            } else {
                EasyPermissions.requestPermissions(this, "请授予以下权限", 1, *permissionsForQ)
            }
        } else {
            if (EasyPermissions.hasPermissions(this,*permissions)) {
                initLocation()
            } else {
                EasyPermissions.requestPermissions(this, "请授予以下权限", 1, *permissions)
            }
        }

    }

    /**
     * Inflates the gift card layout into a dialog with a transparent background, so only the
     * layout's own shape shows.
     */
    private fun showGiftDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_receive_gift_card, null)
        MaterialAlertDialogBuilder(this).setView(view).setBackground(ColorDrawable(Color.TRANSPARENT)).show()
    }

    /**
     * Styles the system bars for the tab, then hides the previous fragment and shows the one at
     * position. Fragments are added on first show and kept after that, so each keeps its state
     * across switches. On the first call both indexes are 0: fragment 0 is hidden, added and shown
     * in one transaction and ends visible.
     */
    private fun setFragmentPosition(position: Int) {
        when (position) {
            0 -> {
                // reset() drops the previous tab's bar settings; only tabs 0 and 4 set a status
                // bar color.
                ImmersionBar.with(this).reset().statusBarColor(R.color.color_6d99d6)
                    .statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(false)
                    .navigationBarColor(R.color.color_0085f6).init()
            }
            1 -> {
                ImmersionBar.with(this).reset().statusBarDarkFont(true)
                    .fitsSystemWindows(true).keyboardEnable(false).navigationBarColor(R.color.color_0085f6)
                    .init()
            }
            2 -> {
                ImmersionBar.with(this).reset().statusBarDarkFont(true)
                    .fitsSystemWindows(true).keyboardEnable(false).navigationBarColor(R.color.color_0085f6)
                    .init()
            }
            3 -> {
                ImmersionBar.with(this).reset().statusBarDarkFont(true)
                    .fitsSystemWindows(true).keyboardEnable(false).navigationBarColor(R.color.color_0085f6)
                    .init()
            }
            4 -> {
                ImmersionBar.with(this).reset().statusBarColor(R.color.color_0085f6)
                    .statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(false).navigationBarColor(R.color.color_0085f6).init()
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        val currentFragment = mFragments[position]
        val lastFragment = mFragments[lastIndex]
        // Updated before the commit so that the next call hides this fragment.
        lastIndex = position
        transaction.hide(lastFragment)
        if (!currentFragment.isAdded) {
            transaction.add(R.id.ff_container, currentFragment)
        }
        transaction.show(currentFragment)
        // A plain commit throws IllegalStateException once state has been saved; this variant goes
        // through anyway.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Exits only when this press comes within 2000 ms of the last one: presses at 0 and 1500
        // ms exit, while at 0 and 2500 ms the second press only restarts the timer.
        if (System.currentTimeMillis() - mExitTime < 2000) {

            super.onBackPressed()
        } else {
            mExitTime = System.currentTimeMillis()
            ToastUtils.showShort("再按一次返回键退出应用")
        }
    }

    // super is not called, so no instance state is saved
    override fun onSaveInstanceState(outState: Bundle) {

    }

    /**
     * Counts the denied results (PERMISSION_DENIED). The request is repeated only when
     * two or more are denied and none of them is denied for good (asking again would be refused at
     * once, round and round); otherwise location starts anyway. For example, on Q with only
     * background location refused, one denial still calls initLocation().
     */
    override fun onRequestPermissionsResult(requestCode: Int, permission: Array<String>, grantResults: IntArray) {
        // Only denied results are collected, so the list size is the number of denials.
        val grantResultsList = mutableListOf<Int>()
        grantResults.forEach {
            if (it == PackageManager.PERMISSION_DENIED) {
                grantResultsList.add(it)
            }
        }
        // filterIndexed pairs each permission with its result by index, so only the denied names
        // are checked.
        if (grantResultsList.size > 1 && !EasyPermissions.somePermissionPermanentlyDenied(this, permission.filterIndexed { i, _ -> grantResults[i] == PackageManager.PERMISSION_DENIED })) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                EasyPermissions.requestPermissions(this, "请授予以下权限", 1, *permissionsForQ)
            } else {
                EasyPermissions.requestPermissions(this, "请授予以下权限", 1, *permissions)
            }

        } else {
            initLocation()
        }

    }

}
