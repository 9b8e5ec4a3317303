package com.company.xiaojiuwo.manager.wx

import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api

class WxPayViewModel : ViewModel() {

    /**
     * Holds no state and passes payBan straight to Api.api.
     */
    fun wxPay(payBan: PayBan) = Api.api.wxPay(payBan)

}
