/*
 * Shows a bottom sheet that shares a link to WeChat friends or WeChat Moments through
 * UmengShareManager, using the title, description, image and link of the given ShareInfoEntity.
 * start inflates the layout, wires the two share buttons and the cancel text, and then shows the
 * sheet. Every button closes the sheet after it is clicked.
 */
package com.company.xiaojiuwo.ui.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShareInfoEntity
import com.company.xiaojiuwo.umeng.UmengShareManager
import com.company.xiaojiuwo.views.CircleImageView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.bean.SHARE_MEDIA

object ShareDialog {
    fun start(activity: Activity, shareInfo: ShareInfoEntity) {
        // The layout is inflated with no parent because setContentView places it inside the sheet.
        val view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_share, null)
        val shareDialog = BottomSheetDialog(activity)
        shareDialog.setContentView(view)

        view.findViewById<CircleImageView>(R.id.wx_friend).setOnClickListener {
            UmengShareManager.shareUrl(activity, SHARE_MEDIA.WEIXIN, shareInfo.title, shareInfo.desc, shareInfo.imageUrl, shareInfo.linkUrl, null)
            // The isShowing check skips dismiss when the sheet has already closed.
            if (shareDialog.isShowing) shareDialog.dismiss()
        }
        view.findViewById<CircleImageView>(R.id.wx_cicle).setOnClickListener {
            UmengShareManager.shareUrl(activity, SHARE_MEDIA.WEIXIN_CIRCLE, shareInfo.title, shareInfo.desc, shareInfo.imageUrl, shareInfo.linkUrl, null)
            if (shareDialog.isShowing) shareDialog.dismiss()
        }

        view.findViewById<TextView>(R.id.cancel_share).setOnClickListener {
            if (shareDialog.isShowing) shareDialog.dismiss()
        }

        shareDialog.show()
    }
}
