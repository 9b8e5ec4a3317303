/*
 * Request holding an orderId, with userId read from SPUtils when the object is constructed.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.utils.SPUtils

class CutOrderDetailBean(
    var orderId: String,
    var userId: String = SPUtils.getInstance().getString("userId").toString()
)
