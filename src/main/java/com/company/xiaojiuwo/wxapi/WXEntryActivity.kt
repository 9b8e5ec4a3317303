/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to WxManager.api, which calls
 * back onResp or onReq on this activity. Responses are posted to WxManager.isAuthSuccess for
 * observers elsewhere. A show-message request carries JSON in messageExt whose orderId and userId
 * open CutActiveChangeDetailActivity. Both callbacks end with finish().
 */
package com.company.xiaojiuwo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.cutprice.CutActiveChangeDetailActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.json.JSONObject

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK's callbacks run only through this call, so onResp and onReq depend on
        // WxManager.api being set.
        WxManager.api?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        Log.i("WXEntryActivity", "errCode=" + resp?.errCode)
        // Posted even when resp is null, so observers of isAuthSuccess must handle a null response.
        WxManager.isAuthSuccess.postValue(resp)
        finish()
    }


    override fun onReq(req: BaseReq?) {
        try {
            if (req!=null&&req.type==ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX &&req is ShowMessageFromWX.Req){
                              ////生成一个JSONObject
                            val messageExt = req.message.messageExt
                            // A messageExt that is not JSON, or lacks orderId or userId, throws
                            // here; the catch below swallows it and nothing is opened.
                            val obj = JSONObject(messageExt)
                            startActivity(Intent(this, CutActiveChangeDetailActivity::class.java)
                                    .putExtra("orderId",obj.getString("orderId"))
                                    .putExtra("userId",obj.getString("userId")))

            }
        }catch (e:Exception){

        }
        // Runs whether or not a detail screen was started.
        finish()

    }

}
