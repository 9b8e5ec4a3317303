package com.company.xiaojiuwo

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.MineManager
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.utils.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.BackendServer
import java.lang.reflect.Proxy

/**
 * Base of the tests: the app as Robolectric boots it from the manifest, against the backend
 * stand-in (stubs/server) on 127.0.0.1, reseeded before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startBackend() {
        // The port is the one the app's base_url setting names.
        BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
        BackendServer.reset()
    }

    /** Runs [block] with the backend stand-in stopped, so requests fail; it then starts again, seeded anew. */
    fun offline(block: () -> Unit) {
        BackendServer.stop()
        try {
            block()
        } finally {
            startBackend()
        }
    }

    /**
     * Each test is a new start of the app: its singletons begin empty, as in a new process, so no
     * value or screen an earlier test left in them reaches this one.
     */
    @Before
    fun freshSingletons() {
        AddressManager.selectAddress = MutableLiveData()
        HomeFragmentShopInfoManager.shopInfo = MutableLiveData()
        JumpHomeManager.jumpTo = MutableLiveData()
        JumpHomeManager.transId = MutableLiveData()
        MineManager.refreshMine = MutableLiveData(false)
        ProductDetailManager.commodityId = MutableLiveData()
        ShoppingCarCountManager.count = MutableLiveData("")
        ShoppingCarCountManager.refreshShoppingCar = MutableLiveData(false)
        UserInfoManager.loginInfo = MutableLiveData()
        WxManager.isAuthSuccess = MutableLiveData()
        WxManager.isPayActivity = false
        WxManager.orderId = ""
        ToastUtils.toast = null
    }

    /**
     * Lets the test's last answers land, then stops the countdowns its screens started: their
     * RxJava intervals would tick on and lay out a screen of this test while the next test's
     * application is being set up.
     */
    @After
    fun stopTimers() {
        settle(200)
        Schedulers.shutdown()
        Schedulers.start()
    }

    /** Runs the main looper until [done] holds: the app's requests answer on OkHttp's threads. */
    fun waitUntil(timeoutMs: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
            Thread.sleep(20)
        }
    }

    /** Lets pending answers arrive and their observers run. */
    fun settle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The height [row] lays a list out on. */
    open val rowHeight = 20000

    /** Lays the list out, 1080 wide and [height] tall, and gives the view of row [i]. */
    fun RecyclerView.row(i: Int, height: Int = rowHeight): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Runs [block] with the WeChat API replaced by one that records what the app sends. */
    fun wechat(block: (List<BaseReq>) -> Unit): List<BaseReq> {
        val sent = mutableListOf<BaseReq>()
        val wx = WxManager.api
        WxManager.api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI
        try {
            block(sent)
        } finally {
            WxManager.api = wx
        }
        return sent
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
