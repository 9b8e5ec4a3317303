/*
 * Request body that sets one address as the default or deletes it, depending on defaultType.
 */
package com.company.xiaojiuwo.ui.setting

import com.company.xiaojiuwo.utils.SPUtils

data class DefaultAddressBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var addressId: String,
    var defaultType: Int = 1
)
