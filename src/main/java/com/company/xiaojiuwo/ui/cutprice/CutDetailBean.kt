/*
 * Request body carrying activityId, skuId and the stored userId, read at construction.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.utils.SPUtils

class CutDetailBean(var activityId:String,var skuId:String,var userId:String="${SPUtils.getInstance().getString("userId")}")
