/*
 * Pairs a ret code with Data, the signed prepay parameters such as prepayid, noncestr, timestamp
 * and sign.
 */
package com.company.xiaojiuwo.entity

data class WxPayEntity(
    val `data`: Data,
    val ret: Int
) {
    data class Data(
        val appid: String,//自己的appid
        val noncestr: String,
        val `package`: String,
        val partnerid: String,
        val prepayid: String,
        val sign: String,
        val timestamp: String
    )
}
