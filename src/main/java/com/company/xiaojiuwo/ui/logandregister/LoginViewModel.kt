/*
 * Thin view model that keeps no state of its own. Each method hands its request bean to the
 * matching Api.api method and returns that LiveData unchanged. The observing screen reads the
 * result, covering login, SMS code, WeChat login, register code and phone binding.
 */
package com.company.xiaojiuwo.ui.logandregister

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.entity.BindPhoneEntity
import com.company.xiaojiuwo.entity.CodeEntity
import com.company.xiaojiuwo.entity.LoginEntity
import com.company.xiaojiuwo.entity.WxLoginEntity
import com.company.xiaojiuwo.net.Api

class LoginViewModel:ViewModel() {

    fun smsCode(getCodeBean: GetCodeBean):LiveData<CodeEntity> =Api.api.smsCode(getCodeBean)
    fun logIn(loginBean: LoginBean):LiveData<LoginEntity> =Api.api.logIn(loginBean)
    fun logInWx(loginWxBean: LoginWxBean):LiveData<WxLoginEntity> =Api.api.logInWx(loginWxBean)
    fun registerSmsCode(registerCodeBean: RegisterCodeBean):LiveData<CodeEntity> =Api.api.registerSmsCode(registerCodeBean)
    fun bind(bindPhoneBean: BindPhoneBean):LiveData<BindPhoneEntity> =Api.api.bind(bindPhoneBean)
}
