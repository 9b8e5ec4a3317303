package com.company.xiaojiuwo.ui.topay

/**
 * Property names keep snake_case as written. total is the transaction amount as a Double.
 */
data class Tran(
    val flow_no: String,//交易流水
    val goods_details: List<GoodsDetail>,//商品详细信息：‘goods_id‘ ‘quantity‘ ‘unit_price‘
    val pos_no: String,//设备ID
    val total: Double,//交易额
    val tran_id: String
)
