/*
 * Request body holding the userId read from SPUtils, sent when clearing history.
 */
package com.company.xiaojiuwo.ui.search

import com.company.xiaojiuwo.utils.SPUtils

data class DeleteBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString()
)
