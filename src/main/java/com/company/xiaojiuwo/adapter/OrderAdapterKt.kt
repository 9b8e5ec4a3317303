@file:JvmName("OrderAdapterKt")

package com.company.xiaojiuwo.adapter

/**
 * Order state code to label; OrderAdapter shows 已删除 for any code missing here.
 */
val states = mapOf<String, String>(
    "1" to "待付款",
    "2" to "待发货",
    "5" to  "已完成",
    "3" to  "待收货",
    "7" to "已取消",
    "9" to "待发货",
    "60" to "已退货",
    "61" to "审核中",
    "62" to "审核中",
    "63" to "已退货",
    "64" to "已拒绝",
    "4" to  "待评价"
)
