/*
 * Carries only a user id, read from SPUtils when constructed.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.utils.SPUtils

class DefaultAddressPayBean(
    //用户id
    var userId: String = SPUtils.getInstance().getString("userId").toString()
)
