/*
 * Sends a list of Item lines with the user id read from SPUtils.
 */
package com.company.xiaojiuwo.ui.productlist

import com.company.xiaojiuwo.utils.SPUtils

import java.util.ArrayList

data class LimitCommNumBean (
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var items : ArrayList<Item>
)
