/*
 * Request body for phone login; channel defaults to "android".
 */
package com.company.xiaojiuwo.ui.logandregister

class LoginBean(
        var mobile:String,
        var code:String,
        var store_id:String,//门店id
        var channel:String="android"
)
