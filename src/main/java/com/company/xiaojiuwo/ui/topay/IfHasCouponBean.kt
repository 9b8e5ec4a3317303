/*
 * Carries a page number and page size with a store id, user id and Tran value.
 */
package com.company.xiaojiuwo.ui.topay

data class IfHasCouponBean(
    val page: Int,
    val page_size: Int,
    val store_id: String,
    val tran: Tran,
    val userId: String
)
