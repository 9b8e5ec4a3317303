/*
 * Holds a pickup station's address, code, name and phone, wrapped with a result code and message.
 */
package com.company.xiaojiuwo.entity

data class OrderPickUpEntity(
        val code: String,
        val `data`: Data,
        val msg: String
) {
    class Data(
            val address: String,
            val code: String,
            val stationName: String,
            val tel: String
    )
}
