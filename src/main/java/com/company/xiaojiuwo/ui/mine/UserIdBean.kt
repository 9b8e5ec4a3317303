package com.company.xiaojiuwo.ui.mine

/**
 * Request body of the wallet calls, sent as the JSON body {"userId": ...}.
 */
data class UserIdBean(
    var userId: String
)
