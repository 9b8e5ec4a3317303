/*
 * Request body for the collection list; userId and merchantId default to stored SPUtils values,
 * typeStr is required.
 */
package com.company.xiaojiuwo.ui.myattention

import com.company.xiaojiuwo.utils.SPUtils

data class MyCollectBean(

        var userId: String = SPUtils.getInstance().getString("userId").toString(),// true string 用户id
        var merchantId: String = SPUtils.getInstance().getString("shopID").toString(),// true string 店铺id
        var typeStr: String

)
