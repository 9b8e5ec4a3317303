/*
 * Supplies a new PaySelectCouponAdapter on each invoke, usable wherever a () ->
 * PaySelectCouponAdapter is expected.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.adapter.PaySelectCouponAdapter

object PayActivitySelectCouponAdapterFactory : () -> PaySelectCouponAdapter {
    override fun invoke(): PaySelectCouponAdapter {
        return PaySelectCouponAdapter()
    }
}
