/*
 * Holds only the addressId of the address being edited.
 */
package com.company.xiaojiuwo.ui.setting

data class EditAddressBean(
    var addressId: String
)
