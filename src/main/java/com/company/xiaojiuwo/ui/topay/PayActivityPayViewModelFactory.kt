/*
 * Supplies a new PayViewModel on each invoke, usable wherever a () -> PayViewModel is expected.
 */
package com.company.xiaojiuwo.ui.topay

object PayActivityPayViewModelFactory : () -> PayViewModel {
    override fun invoke(): PayViewModel {
        return PayViewModel()
    }
}
