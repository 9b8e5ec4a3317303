/*
 * Request body holding one orderId, which callers serialize to JSON for order calls.
 */
package com.company.xiaojiuwo.ui.order

data class OrderDetailBean(var orderId: String)
