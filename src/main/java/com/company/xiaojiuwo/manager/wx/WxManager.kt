/*
 * Wraps the WeChat open SDK and one shared OkHttp client for login, token checks, payment and
 * mini-program launch. init must run first, because getUserInfo and pay send through api with a
 * safe call and do nothing while it is null. Login results are read from the isAuthSuccess
 * LiveData rather than from the send call. isAccessTokenOutOfDate chains into getWxUserInfo or
 * refreshToken inside OkHttp callbacks. pay records orderId in shared state, asks WxPayViewModel
 * for the order's payment data and sends a PayReq once that succeeds.
 */
package com.company.xiaojiuwo.manager.wx

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.entity.WxAccessTokenOutDateEntity
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

object WxManager {

    var api: IWXAPI? = null

    /**
     * Shared by the token and user-info requests; it logs full bodies and allows 8 s to connect
     * and 15 s each to read and write.
     */
    var client: OkHttpClient? = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()

    /**
     * Starts as false, and no method in this object sets it.
     */
    var isRegisterSuccess = MutableLiveData<Boolean>(false)
    /**
     * Has no initial value; getUserInfo resets it to null, so its observer must handle a null
     * response.
     */
    var isAuthSuccess = MutableLiveData<BaseResp>()
    var isPayActivity = false

    /**
     * Each pay call overwrites this, so it holds only the most recent order's id.
     */
    var orderId = ""

    /**
     * Created on first access rather than through a ViewModelProvider, so it is not scoped to any
     * activity and lives as long as this object.
     */
    val wxPayViewModel: WxPayViewModel by lazy { WxPayViewModel() }


    fun init(context: Context) {
        // Both calls use the same app id; until this runs, api stays null and later sendReq calls
        // are skipped.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)    //初始化微信api
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * 微信登录
     */
    fun getUserInfo(loginActivity: BaseActivity) {
        //获取个人信息
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // The answer comes back later through isAuthSuccess, not as a return value.
        api?.sendReq(req)

        // Drops the sticky response of an earlier attempt, so only this request's answer is handled.
        isAuthSuccess.value = null
        // Each call adds another observer owned by loginActivity, which is removed when that
        // activity is destroyed.
        isAuthSuccess.observe(loginActivity, androidx.lifecycle.Observer {
            // Only ERR_OK responses are cast to SendAuth.Resp; an empty code ends the observer
            // early.
            if (it?.errCode == BaseResp.ErrCode.ERR_OK) {
                val authResp = it as SendAuth.Resp
                val code = authResp.code
                if (code.isEmpty()){
                return@Observer
                }

            }

            // Denial and cancellation each show a toast; other error codes and null produce no
            // feedback.
            if (it?.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                ToastUtils.showShort("用户拒绝授权")
            }

            if (it?.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showShort("用户取消授权")
            }


        })
    }

    /**
     * 根据保存的 access_token 检查 access_token 是否过期
     */
    private fun isAccessTokenOutOfDate(accessToken: String, openid: String) {
        val request = Request.Builder().get()
                .url("https://api.weixin.qq.com/sns/auth?access_token=$accessToken&openid=$openid")
                .build()
        // enqueue runs these callbacks on an OkHttp worker thread, not the main thread.
        client?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("--------------" + e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val gson = Gson()
                    val wxAccessTokenOutDateEntity: WxAccessTokenOutDateEntity = gson.fromJson(response.body?.string(), WxAccessTokenOutDateEntity::class.java)
                    // errcode 0 means the pair still validates, so user info is fetched with it;
                    // any other code calls refreshToken. A body that fails to parse ends the chain
                    // in the empty catch.
                    if (wxAccessTokenOutDateEntity.errcode == 0) getWxUserInfo(accessToken, openid) else refreshToken(accessToken)
                } catch (e: Exception) {
                }
            }
        })
    }


    /**
     * 获取微信用户信息
     */
    fun getWxUserInfo(accessToken: String, openid: String) {
        val request = Request.Builder().get()
                .url("https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openid")
                .build()
        client?.newCall(request)?.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                println("--------用户信息------" + e.message)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // string() consumes the body, so it can be read only once.
                println("---------用户信息------" + response.body?.string())
            }
        })
    }


    /**
     * 刷新 Token 的方法
     */
    fun refreshToken(accessToken: String) {
        val request = Request.Builder().get()
                .url("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=$accessToken")
                .build()
        client?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("-------刷新token-------" + e.message)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                println("----------刷新token----" + response.body?.string())
            }
        })

    }


    fun pay(payBean: PayBean, activity: BaseActivity) {
        orderId = payBean.orderId
        // The returned LiveData is observed with activity as owner, so each pay call adds a new
        // observer.
        wxPayViewModel.wxPay(payBean).observe(activity, androidx.lifecycle.Observer {
            // A PayReq is built and sent only when ret is 1; a null result or any other ret is
            // ignored.
            if (it != null && it.ret == 1){
                val wxPayData = it.data
                val req = PayReq()
                req.appId = wxPayData.appid
                req.partnerId = wxPayData.partnerid
                req.prepayId = wxPayData.prepayid
                req.nonceStr = wxPayData.noncestr
                req.timeStamp = wxPayData.timestamp
                req.packageValue = wxPayData.`package`
                req.sign = wxPayData.sign
                req.extData = wxPayData.noncestr
                api?.sendReq(req)
            }
        })
    }

    fun startWeChatMiniProgram(context: Context,appId:String,userName:String,path:String,miniprogramType: Int){
        // Uses a separate IWXAPI built for the given appId instead of the shared api, and does not
        // register it.
        val iwxapi = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
         req.path = path
         req.miniprogramType = miniprogramType
        iwxapi.sendReq(req)
    }
}
