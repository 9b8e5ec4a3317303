/*
 * Mirrors an OAuth token response: access and refresh tokens, expiry, openid, unionid, scope.
 */
package com.company.xiaojiuwo.entity

data class WxAuthEntity(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String,
    val unionid: String
)
