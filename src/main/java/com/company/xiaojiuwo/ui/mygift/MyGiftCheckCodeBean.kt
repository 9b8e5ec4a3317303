package com.company.xiaojiuwo.ui.mygift

import com.company.xiaojiuwo.utils.SPUtils

/**
 *    desc   : 核销码查询
 */
class MyGiftCheckCodeBean(
    var id: String, var userId: String = SPUtils.getInstance().getString("userId").toString()
)
