/*
 * Function object that returns a fresh CutDetailPicAdapter on each invoke call.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.adapter.CutDetailPicAdapter

internal object CutDetailPicAdapterFactory : () -> CutDetailPicAdapter {
    override fun invoke() = CutDetailPicAdapter()

}
