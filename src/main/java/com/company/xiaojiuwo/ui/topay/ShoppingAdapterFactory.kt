/*
 * Function object that builds a new ShoppingPayAdapter on every call, for code that takes a
 * factory lambda.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.adapter.ShoppingPayAdapter

internal object ShoppingAdapterFactory : () -> ShoppingPayAdapter {

    override fun invoke(): ShoppingPayAdapter {
        return ShoppingPayAdapter()
    }

}
