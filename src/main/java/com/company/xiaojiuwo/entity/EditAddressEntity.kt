/*
 * Models a response that pairs an integer ret with one Data address record, whose fields are all
 * read-only once built.
 */
package com.company.xiaojiuwo.entity

data class EditAddressEntity(
    val data: Data,
    val ret: Int
) {
    /**
     * Data is a plain class, so equality between two EditAddressEntity values compares it by
     * reference.
     */
    class Data(
        val address: String,
        val addressClassify: Int,
        val areaCode: String,
        val city: String,
        val detailAddress: String,
        val district: String,
        val latitude: String,
        val longitude: String,
        val name: String,
        val phoneNum: String,
        val province: String,
        val sex: Int,
        val street: String,
        val streetNumber: String
    )
}
