/*
 * Holds the parameters that pair an activity and SKU with the current user and station. Every
 * default after skuId is read from SPUtils when the object is built, so values stored later are
 * not picked up.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.utils.SPUtils

class CutJustAttentionBean(
    var activityId: String,
    var skuId: String,
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var userName: String = SPUtils.getInstance().getString("username").toString(),
    var userMobile: String = SPUtils.getInstance().getString("USERMOBILE").toString(),
    var stationId: String = SPUtils.getInstance().getString("shopID").toString(),
    var stationName: String = SPUtils.getInstance().getString("shopname").toString(),
    var shopType: String="3"
)
