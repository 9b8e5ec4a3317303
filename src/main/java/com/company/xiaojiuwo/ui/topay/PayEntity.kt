/*
 * Response of commitOrder; data carries the id of the created order.
 */
package com.company.xiaojiuwo.ui.topay

data class PayEntity(val code: String, val data: Data, val msg: String) {
    class Data(val orderId: String)
}
