/*
 * Carries the fields of one new comment on an ordered commodity: commodity, merchant and order
 * ids, text, photos and three grades that default to "0".
 */
package com.company.xiaojiuwo.ui.waitcomment

import com.company.xiaojiuwo.utils.SPUtils

class AddCommentBean(
    var commodityId: String = "",
    var commodityName: String = "",
    var commodityPhoto: String = "",
    var merchantId: String = "",
    var merchantName: String = "",
    var orderId: String = "",
    var evaluationContent: String = "",
    var Photos: String = "",
    var deliveryType: String = "",  //配送方式
    var communityGrade: String = "0",
    var merchantGrade: String = "0",
    var logisticsGrade: String = "0",
    var isEvaluate: String = "",

    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var userPhone: String = SPUtils.getInstance().getString("USERMOBILE").toString(),
    var userPhoto: String = SPUtils.getInstance().getString("useravatarurl").toString(),
    var userName: String = SPUtils.getInstance().getString("username").toString()
)
