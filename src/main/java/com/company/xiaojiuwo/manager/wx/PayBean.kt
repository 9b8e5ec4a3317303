/*
 * Payment request whose userId defaults to the stored one when the caller does not pass it.
 */
package com.company.xiaojiuwo.manager.wx

import com.company.xiaojiuwo.utils.SPUtils

class PayBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var orderId: String
)
