/*
 * Carries a user id that defaults to the stored "userId" value, read at construction.
 */
package com.company.xiaojiuwo.ui.mine

import com.company.xiaojiuwo.utils.SPUtils

class MineOrderTotalCountBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString()
)
