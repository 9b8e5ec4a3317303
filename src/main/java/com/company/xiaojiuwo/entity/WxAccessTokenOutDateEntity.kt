/*
 * Holds an error pair: errcode as an Int and errmsg as a String.
 */
package com.company.xiaojiuwo.entity

data class WxAccessTokenOutDateEntity(
        val errcode: Int,
        val errmsg: String
)
