/*
 * Function object that creates a new CutPriceViewModel every time it is invoked.
 */
package com.company.xiaojiuwo.ui.cutprice

internal object CutPriceViewModelFactory : () -> CutPriceViewModel {
    override fun invoke() = CutPriceViewModel()
}
