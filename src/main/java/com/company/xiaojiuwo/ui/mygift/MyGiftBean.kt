/*
 * Request parameters for a paged gift-card list, with the sender defaulting to the stored userId.
 */
package com.company.xiaojiuwo.ui.mygift

import com.company.xiaojiuwo.utils.SPUtils

data class MyGiftBean(
    var sendCardUserId:String = SPUtils.getInstance().getString("userId").toString(),
    var state:String,
    var pageNo:Int=1,
    var pageSize:Int=10
)
