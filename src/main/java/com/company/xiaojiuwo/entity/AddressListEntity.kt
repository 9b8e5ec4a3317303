package com.company.xiaojiuwo.entity

data class AddressListEntity(
    val data: Data,
    val ret: Int
) {
    class Data(
        val addressList: MutableList<Address>,
        val pageCount: Int
    ) {
        /**
         * isDefault 1 marks the default address. default is the same flag under the name the
         * address list writes; it has no field of its own, so Gson reads and writes isDefault only.
         */
        class Address(
            val address: String,
            val addressClassify: Int,
            val addressId: String,
            val city: String,
            val detailAddress: String,
            val district: String,
            var isDefault: Int,
            val name: String,
            val phoneNum: String,
            val province: String,
            val street: String?
        )
    }
}
