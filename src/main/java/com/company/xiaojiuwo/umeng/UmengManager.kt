/*
 * Sets up the Umeng SDK in one call: init registers it as a phone device with the given channel,
 * turns on automatic page collection, turns off SDK logging, then sets the Weixin share platform
 * keys.
 */
package com.company.xiaojiuwo.umeng

import android.app.Application
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

object UmengManager {

    fun init(application: Application) {
        // 统计分析
        // 渠道号
        val channel = ""
        // 设备信息统计
        UMConfigure.init(application, UMConfigure.DEVICE_TYPE_PHONE, channel)
        // 页面自动采集开关
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // log信息收集 - 关闭
        UMConfigure.setLogEnabled(false)


        // 分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

}
