package com.company.xiaojiuwo.umeng

import android.app.Activity
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

object UmengShareManager {

    /**
     * Shares linkUrl as a web page with title and desc to platform; listener (may be null) gets the
     * result. imageUrl is not attached: the page goes without a thumbnail.
     */
    fun shareUrl(
        activity: Activity,
        platform: SHARE_MEDIA,
        title: String,
        desc: String,
        imageUrl: String,
        linkUrl: String,
        listener: UMShareListener?
    ) {
        val web = UMWeb(linkUrl)
        web.title = title
        web.description = desc
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share()
    }
}
