/*
 * Wraps one mutable order id; as a plain class, it gets no generated equals or copy.
 */
package com.company.xiaojiuwo.ui.topay

class OrderPayPriceZeroBean constructor(
        var orderId: String
)
