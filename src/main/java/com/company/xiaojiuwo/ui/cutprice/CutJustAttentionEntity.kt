/*
 * Response shape with a code, a message and a data object carrying an orderId.
 */
package com.company.xiaojiuwo.ui.cutprice

data class CutJustAttentionEntity(
    val code: String,
    val `data`: Data,
    val msg: String
){
    class Data(val orderId: String)
}
