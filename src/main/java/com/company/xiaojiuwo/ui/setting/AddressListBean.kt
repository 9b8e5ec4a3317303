package com.company.xiaojiuwo.ui.setting

import com.company.xiaojiuwo.utils.SPUtils

/**
 * userId is read from SPUtils each time a bean is built. pageNo starts at 0, which getData
 * treats as the first page.
 */
class AddressListBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var pageNo: Int = 0,
    var pageSize: Int = 10
)
