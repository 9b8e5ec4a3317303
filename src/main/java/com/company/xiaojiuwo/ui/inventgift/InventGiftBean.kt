package com.company.xiaojiuwo.ui.inventgift

import com.company.xiaojiuwo.utils.SPUtils

/**
 * Request body of inviteActivity; userId and shopId are read from SPUtils when the bean is built.
 */
data class InventGiftBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var shopId: String = SPUtils.getInstance().getString("shopID").toString()
)
