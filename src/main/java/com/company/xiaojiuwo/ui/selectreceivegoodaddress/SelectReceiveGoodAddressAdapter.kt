/*
 * Binds String items to rows inflated from item_select_receive_good_address for the address list
 * in SelectReceiveGoodAddressActivity.
 */
package com.company.xiaojiuwo.ui.selectreceivegoodaddress

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R

class SelectReceiveGoodAddressAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_receive_good_address) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
    }
}
