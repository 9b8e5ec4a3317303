/*
 * Friend-cut request body: orderId plus user id, name and mobile, each read from SPUtils at
 * construction unless passed in.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.utils.SPUtils

class CutForFriendBean(var orderId:String,var userId:String="${SPUtils.getInstance().getString("userId")}",var userName:String="${SPUtils.getInstance().getString("username")}",var userMobile:String="${SPUtils.getInstance().getString("USERMOBILE")}")
