/*
 * Bundles six non-nullable String values that compare by value as a data class.
 */
package com.company.xiaojiuwo.entity

data class ReturnAppEntity(
    val page: String,
    val id: String,
    val returnMoneyUserId: String,
    val title: String,
    val desc: String,
    val pic: String
)
