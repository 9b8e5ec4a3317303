/*
 * Carries session, mobile, SMS code and store id for phone binding; channel defaults to "android".
 */
package com.company.xiaojiuwo.ui.logandregister

data class BindPhoneBean(var session: String, var mobile :String, var code : String, var store_id:String,
 var channel : String = "android"

)
