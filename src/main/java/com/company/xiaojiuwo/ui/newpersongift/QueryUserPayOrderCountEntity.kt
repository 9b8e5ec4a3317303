/*
 * Request body for the paid-order query, holding the stored user id.
 */
package com.company.xiaojiuwo.ui.newpersongift

import com.company.xiaojiuwo.utils.SPUtils

data class QueryUserPayOrderCountEntity(var userId: String = SPUtils.getInstance().getString("userId").toString())
