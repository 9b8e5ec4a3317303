/*
 * Routes WeChat Pay results: onCreate hands the intent to WxManager.api, and onResp picks a screen
 * from the response's error code, passing the orderId read from WxManager. The activity then
 * closes, and requests are ignored.
 */
package com.company.xiaojiuwo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxManager.api?.handleIntent(intent,this)
    }

    override fun onResp(resp: BaseResp?) {
        // ERR_OK opens PayInfoActivity with isSuccess true. A null resp or any other code falls
        // through to the last branch, which opens it with isSuccess false.
        when {
            resp?.errCode==BaseResp.ErrCode.ERR_OK-> startActivity(Intent(this,PayInfoActivity::class.java).putExtra("isSuccess",true).putExtra("orderId",WxManager.orderId))
            // Only a cancel from the pay flow reopens the order, and the flag is cleared so this
            // fires once.
            resp?.errCode==BaseResp.ErrCode.ERR_USER_CANCEL-> if (WxManager.isPayActivity){
                WxManager.isPayActivity=false
                startActivity(Intent(this,OrderDetailActivity::class.java).putExtra("orderId",WxManager.orderId).putExtra("isWx",true))
            }
            else-> startActivity(Intent(this,PayInfoActivity::class.java).putExtra("isSuccess",false).putExtra("orderId",WxManager.orderId))
        }

        finish()
    }

    override fun onReq(req: BaseReq?) {
        // Requests are not processed; the activity just closes.
        finish()

    }

}
