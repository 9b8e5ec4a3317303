/*
 * Carries the WeChat authorization code sent to the server for login.
 */
package com.company.xiaojiuwo.ui.logandregister

data class LoginWxBean(
    var code:String
)
