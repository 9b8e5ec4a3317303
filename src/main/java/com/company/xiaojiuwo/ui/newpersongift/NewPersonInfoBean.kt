package com.company.xiaojiuwo.ui.newpersongift

import com.company.xiaojiuwo.utils.SPUtils

/**
 * 新人有礼商品列表请求参数. pageNo starts at 1; shopId is read from SPUtils when the bean is built.
 */
data class NewPersonInfoBean(
    var activityId: String,
    var shopId: String = SPUtils.getInstance().getString("shopID").toString(),
    var pageNo: Int = 1,
    var pageSize: Int = 10
)
