/*
 * Wraps a user id that defaults to the stored "userId" value, read at construction.
 */
package com.company.xiaojiuwo.ui.mine

import com.company.xiaojiuwo.utils.SPUtils

data class MyInventBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString()
)
