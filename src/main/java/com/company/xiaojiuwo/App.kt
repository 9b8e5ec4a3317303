/*
 * Application entry point: on creation it initialises the WxManager and UmengManager helpers and
 * the Bugly crash reporter, stores itself as the process-wide context and registers activity
 * lifecycle callbacks. The companion object holds state shared through App: the context, the most
 * recently started or resumed activity, and two activity lists.
 */
package com.company.xiaojiuwo

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDexApplication
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.umeng.UmengManager
import com.tencent.bugly.Bugly

class App : MultiDexApplication() {
    companion object {
        /**
         * Null until onCreate runs, then the Application itself, which lives as long as the
         * process.
         */
        var context: Context? = null
        var currentActivity: Activity? = null
        var orderList = ArrayList<BaseActivity>()
        var findList = ArrayList<Activity>()
    }

    override fun onCreate() {
        super.onCreate()

        WxManager.init(this)
        UmengManager.init(this)

        //腾讯Bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)

        context = this

        // Registered after context is set; from here on each activity start or resume updates
        // currentActivity.
        registerActivityLifecycleCallbacks(callback)
    }

    var callback = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
