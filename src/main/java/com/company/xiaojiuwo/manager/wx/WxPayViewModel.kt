package com.company.xiaojiuwo.manager.wx

import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api

class WxPayViewModel : ViewModel() {

    /**
     * Holds no state and passes payBean straight to Api.api.
     */
    fun wxPay(payBean: PayBean) = Api.api.wxPay(payBean)

}
