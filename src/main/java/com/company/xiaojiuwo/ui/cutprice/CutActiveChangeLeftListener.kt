/*
 * Handles taps on the left action button of the bargain detail screen, branching on the activity's
 * leftTag. Tag 0 sends activityId and skuId through viewModel.justAttention. Tag 1 shares a WeChat
 * mini program card for the current order. Tag 3 sends a cut request for the activity's orderId.
 * After a reply with code "0000", tags 0 and 3 dispose both countdowns and call getCutOrderDetail,
 * so the screen is rebuilt from the activity's shared state. Any other tag value does nothing.
 */
package com.company.xiaojiuwo.ui.cutprice

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.utils.WeChatUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

class CutActiveChangeLeftListener(val activity: CutActiveChangeDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.leftTag == 0) {
            val dataBean = CutJustAttentionBean(activityId = activity.activityId, skuId = activity.skuId)
            activity.viewModel.justAttention(activity.gson.toJson(dataBean)).observe(activity, {
                if (it != null && it.code == "0000") {
                    // Both countdowns are disposed before the order detail is reloaded, so the
                    // old ones stop before new loading starts.
                    activity.activityCountDown?.dispose()
                    activity.orderCountDown?.dispose()
                    // The new orderId is written to the activity, where the share and cut branches
                    // later read it.
                    activity.orderId = it.data.orderId
                    activity.getCutOrderDetail()
                }
            })
        } else if (activity.leftTag == 1) {
            //邀请好友
            val miniProgramObj = WXMiniProgramObject()

            // 兼容低版本的网页链接

            miniProgramObj.webpageUrl ="http://www.qq.com"
            // 正式版:0，测试版:1，体验版:2
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            // 小程序原始id
            miniProgramObj.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID"
            //小程序页面路径
            miniProgramObj.path = "pages/bargain/bargain-detail/bargain-detail?father_id=${SPUtils.getInstance().getString("userId")}&orderId=${activity.orderId}"

            val msg = WXMediaMessage(miniProgramObj)
            // 小程序消息title
            msg.title = "邀请好友"
            // 小程序消息desc
            msg.description = ""


            // 用顶部信息区域的截图作为缩略图
            activity.findViewById<ConstraintLayout>(R.id.top_info).buildDrawingCache()
            // If the drawing cache is null or scaling fails, the exception is caught and printed,
            // and no share request is sent.
            try {
                val thumbBmp =
                    Bitmap.createScaledBitmap(activity.findViewById<ConstraintLayout>(R.id.top_info).drawingCache, 300, 300, true)
                msg.thumbData = WeChatUtil.bmpToByteArray(thumbBmp, true)

                val req = SendMessageToWX.Req()
                req.transaction = activity.buildTransaction("miniProgram")
                req.message = msg
                req.scene = SendMessageToWX.Req.WXSceneSession  // 目前支持会话

                // If WxManager.api is null, the request is silently dropped.
                WxManager.api?.sendReq(req)
            } catch (e: Exception) {
                print(e)
            }
        } else if (activity.leftTag == 3) {
            //帮砍价
            activity.viewModel.cutPriceForFriend(activity.gson.toJson(CutForFriendBean(activity.orderId))).observe(activity, {
                // Any server message is shown, whether the cut succeeded or not.
                if (it != null && it.msg != null) {
                    ToastUtils.showShort(it.msg)
                }
                if (it?.code == "0000") {
                    // After a successful cut the button is made unclickable and given the
                    // can't-cut background, so it cannot start another cut from this screen state.
                    activity.findViewById<TextView>(R.id.tv_invent_or_cut).isClickable = false
                    activity.findViewById<TextView>(R.id.tv_invent_or_cut).setBackgroundResource(R.mipmap.canot_cut)
                    activity.activityCountDown?.dispose()
                    activity.orderCountDown?.dispose()
                    activity.getCutOrderDetail()
                }
            })
        }
    }
}
