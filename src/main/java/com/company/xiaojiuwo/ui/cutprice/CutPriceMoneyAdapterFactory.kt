/*
 * Function object that returns a fresh CutPriceMoneyAdapter on each invoke call.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.adapter.CutPriceMoneyAdapter

internal object CutPriceMoneyAdapterFactory :()-> CutPriceMoneyAdapter  {
    override fun invoke()= CutPriceMoneyAdapter()
}
