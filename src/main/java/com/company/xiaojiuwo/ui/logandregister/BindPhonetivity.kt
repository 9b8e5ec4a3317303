/*
 * Screen that binds a phone number to the session id passed in by intent. "Get code" asks
 * LoginViewModel for an SMS code and, on ret == 1, starts a per-second countdown that blocks
 * resending. "Login" sends a BindPhoneBean built from the session id, phone, entered code and
 * stored shop id. On ret == 1 it saves the returned user info, finishes every activity in
 * App.orderList, starts a cart count refresh and closes itself. The countdown subscription is
 * shared between setCodeTv and onDestroy, which disposes it.
 */
package com.company.xiaojiuwo.ui.logandregister

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.BindPhoneEntity
import com.company.xiaojiuwo.entity.CodeEntity
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils

import androidx.lifecycle.Observer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_bind_actiity.*

class BindPhonetivity : BaseActivity() {
    // Created on first use, so the view model exists only once a button is tapped.
    val viewModel by lazy {
        LoginViewModel()
    }
    override fun init() {
        // If the extra is absent this stays null, and the later toString() calls send the text
        // "null".
        sessionId = intent.getStringExtra("sessionId")
    }

    override fun setContentView(): Int {

        return R.layout.activity_bind_actiity
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener {
            finish()
        }

        tv_get_code.setOnClickListener {
            // Only emptiness is checked; any non-empty text is sent as the mobile number.
            if (et_phone.text.isNullOrEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            // The observer dismisses the dialog on every emission, whether or not the request
            // succeeded.
            dialog.show()
            viewModel.registerSmsCode(RegisterCodeBean(et_phone.text.toString(), sessionId.toString()
            )

            ).observe(this, Observer<CodeEntity>{ t ->
                if (t != null && t.ret == 1) {
                    // The countdown starts only on ret == 1, so a failed request leaves the button
                    // clickable.
                    setCodeTv()

                }
                dialog.dismiss()

            })

        }
        tv_mobile_login.setOnClickListener {
            if (et_phone.text.isNullOrEmpty()) {
                ToastUtils.showShort("手机号不能为空")
                return@setOnClickListener
            }
            // This field holds the SMS code, which becomes the bean's code argument.
            if (et_password.text.isNullOrEmpty()) {
                ToastUtils.showShort("验证码不能为空")
                return@setOnClickListener
            }
            dialog.show()
            viewModel.bind(
                BindPhoneBean(
                    sessionId.toString(),
                    et_phone.text.toString(),
                    et_password.text.toString(),
                    SPUtils.getInstance().getString("shopID").toString()
                )
            ).observe(this, Observer<BindPhoneEntity> { t ->
                dialog.dismiss()
                // On failure only the dialog closes and the screen stays open for another try.
                if (t != null && t.ret == 1) {

                    UserInfoManager.saveUserInfo(t.data)
                    for (activity in App.orderList) {
                        activity.finish()
                    }
                    // Observed beyond this screen, which finishes at once, so the count still lands.
                    ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                        .observeForever(Observer<ShoppingCarCountEntity> {
                            ShoppingCarCountManager.count
                                .postValue(it?.data?.number)
                        })
                    finish()
                }


            })

        }
    }

    // Assigned only when a countdown starts, hence the isInitialized check in onDestroy.
    lateinit var countDown: Disposable

    override fun onDestroy() {
        super.onDestroy()
        // The code countdown stops with the screen.
        if (::countDown.isInitialized) countDown.dispose()
    }

    var count = 59
    var sessionId :String?=null
    fun setCodeTv() {
            // Disabling clicks keeps a second countdown from starting while one runs.
            tv_get_code.isClickable=false
            tv_get_code.text = count.toString()+"S"
            // Ticks emit 0, 1, 2… one second apart, so secondsLeft goes 59 down to 0, then -1
            // resets the button. The first tick repeats "59S" because the text was already set.
            // count never changes, so every resend restarts at 59.
            countDown = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { elapsed ->
                    val secondsLeft = count - elapsed
                    if (secondsLeft < 0) {
                        // Disposing from inside the subscriber stops further ticks, so the reset
                        // runs once.
                        countDown.dispose()
                        tv_get_code.text = "重新获取"
                        tv_get_code.isClickable=true

                        return@subscribe
                    }
                    tv_get_code.text = secondsLeft.toString()+"S"

                }

        }

    }
