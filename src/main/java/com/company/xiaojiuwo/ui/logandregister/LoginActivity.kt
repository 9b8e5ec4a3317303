/*
 * Phone-number login screen with a WeChat login option. The code button checks the phone field,
 * asks the server for an SMS code and, on success, starts a one-second countdown that keeps the
 * button disabled. The mobile login button sends the phone, the typed code and the stored shop id.
 * WeChat login sends an auth request through WxManager, then watches WxManager.isAuthSuccess for
 * the reply and trades its code with the server. A successful login saves the user, refreshes the
 * shared cart count and finishes the screen, but an unregistered WeChat account is sent to phone
 * binding instead.
 */
package com.company.xiaojiuwo.ui.logandregister

import android.content.Intent
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.wx.WxManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login_actiity.*
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    /**
     * Built on first access as a plain instance, so it is not kept across configuration changes.
     */
    val viewModel by lazy {
        LoginViewModel()
    }

    override fun init() {


    }

    /**
     * Assigned only by setCodeTv, so it stays uninitialized until an SMS code has been granted.
     */
    lateinit var countDown: Disposable

    /**
     * The isInitialized check avoids UninitializedPropertyAccessException when the screen closes
     * before any countdown started.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The code countdown stops with the screen.
        if (::countDown.isInitialized) countDown.dispose()
    }

    override fun setListener() {
        super.setListener()
        log_in_wx.setOnClickListener {
            //构造SendAuth.Req信息对象
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"//用于向微信请求用户个人信息
            req.state = "wechat_sdk_demo_test"
            // api is nullable, so with no api set the request is skipped silently, yet the
            // observer below is still attached.
            WxManager.api?.sendReq(req)
            // drop the sticky result of an earlier share or login, so only this request's answer is handled
            WxManager.isAuthSuccess.value = null
            WxManager.isAuthSuccess.removeObservers(this) // one observer, however often the button is tapped
            WxManager.isAuthSuccess.observe(this, Observer {
                // A null value, such as the reset above, and any error code other than the three
                // handled here pass with no reaction.
                if (it != null && it.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The cast assumes the reply came from a SendAuth request; any other BaseResp
                    // subtype here would throw ClassCastException.
                    val resp = it as SendAuth.Resp
                    val code = resp.code
                    // An empty code ends the reply here, with no message shown.
                    if (code.isNotEmpty()) {
                        viewModel.logInWx(LoginWxBean(resp.code))
                            .observe(this, Observer { entity ->
                                if (entity != null) {
                                    if (entity.ret == 1) {
                                        // An unregistered WeChat account goes to phone binding
                                        // with the server's session id, and this screen is added
                                        // to App.orderList and stays open.
                                        if (entity.data.member=="unregistered"){
                                            //未绑定
                                            App.orderList.add(this)
                                            startActivity(Intent(this,BindPhonetivity::class.java).putExtra("sessionId",entity.data.session))
                                        }else{
                                            UserInfoManager.saveUserInfo(entity.data)
                                            // Observed beyond this screen, which finishes at once.
                                            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                                .observeForever(
                                                    Observer { shoppingEntity ->
                                                        ShoppingCarCountManager.count.postValue(
                                                            shoppingEntity?.data?.number
                                                        )
                                                    })
                                            finish()
                                        }

                                    }
                                }
                            })
                    }

                } else if (it != null && it.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    ToastUtils.showShort("用户拒绝授权")
                } else if (it != null && it.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    ToastUtils.showShort("用户取消授权")
                }
            })


        }
        toolbar.setOnBackClickListener {
            finish()
        }
        tv_get_code.setOnClickListener {

            // Only empty input is rejected, so whitespace or a malformed number still reaches the
            // server.
            if (et_phone.text.isNullOrEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }

            val phone = et_phone.text.toString()

            viewModel.smsCode(GetCodeBean(phone)).observe(this, Observer {
                if (it != null) {
                    if (it.ret == 1) {
                        // Keeps the server's code, while the login request sends what the user
                        // typed.
                        code = it.data.code
                        setCodeTv()
                    }
                }
                // Dismissed on every emission, including a null or failed response.
                dialog.dismiss()
            })
        }
        tv_mobile_login.setOnClickListener {
            if (et_phone.text.isNullOrEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }

            if (et_password.text.isNullOrEmpty()) {
                ToastUtils.showShort("验证码不能为空")
                return@setOnClickListener
            }
            val phone = et_phone.text.toString()
            val smsCode = et_password.text.toString()
            val shopId = SPUtils.getInstance().getString("shopID") + ""

            viewModel.logIn(
                LoginBean(

                    mobile = phone,
                    code = smsCode,
                    store_id = shopId

                )
            ).observe(this, Observer {
                dialog.dismiss()

                // A null response and any ret other than 1 both show the same error toast.
                if (it != null && it.ret == 1) {
                    UserInfoManager.saveUserInfo(it.data)
                    // Observed beyond this screen, which finishes at once, so the count still lands.
                    ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                        .observeForever(
                            Observer { shoppingEntity ->
                                ShoppingCarCountManager.count.postValue(shoppingEntity?.data?.number)
                            })
                    finish()
                } else {
                    ToastUtils.showShort("用户名或验证码输入错误,请重新输入")

                }
            })
        }
    }

    /**
     * Starting value of each countdown; it is never decremented, so every restart begins at 59.
     */
    var count = 59

    var code = ""
    fun setCodeTv() {
        // While not clickable, taps are ignored, so a second countdown cannot start during one.
        tv_get_code.isClickable = false
        tv_get_code.text = count.toString() + "S"
        countDown = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe {
                // The first tick comes after one second with it = 0, so 59S shows for two seconds;
                // at 60 s it = 59 shows 0S, and at 61 s it = 60 gives -1, which ends the
                // countdown.
                val secondsLeft = count - it
                if (secondsLeft < 0) {
                    countDown.dispose()
                    tv_get_code.text = "重新获取"
                    tv_get_code.isClickable = true

                } else {
                    tv_get_code.text = secondsLeft.toString() + "S"
                }
            }
    }

    override fun setContentView(): Int {
        return R.layout.activity_login_actiity
    }
}
