/*
 * Wraps one mutable shop id in a data class.
 */
package com.company.xiaojiuwo.ui.find

data class FindBean(
            var shopId: String)
