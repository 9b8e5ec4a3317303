/*
 * Binds each address entry to a row showing its tag label, contact name and phone, combined
 * address and a default-address marker. It registers the row's default, edit and delete buttons so
 * the hosting screen's child-click listener receives them.
 */
package com.company.xiaojiuwo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.AddressListEntity

class AddressListAdapter : BaseQuickAdapter<AddressListEntity.Data.Address, BaseViewHolder>(R.layout.item_address_list) {
    /**
     * Maps the numeric addressClassify code to its label, e.g. 4 gives 公司; a code outside 1 to 6
     * yields null.
     */
    var tagData = mapOf<Int, String>(
        Pair(1, "家"),
        Pair(2, "父母家"),
        Pair(3, "朋友家"),
        Pair(4, "公司"),
        Pair(5, "学校"),
        Pair(6, "其他")
    )

    override fun convert(helper: BaseViewHolder?, item: AddressListEntity.Data.Address?) {
        helper?.setText(R.id.tv_tag, tagData[item?.addressClassify])
        helper?.setText(R.id.tv_name, item?.name)
        helper?.setText(R.id.tv_phone, item?.phoneNum)
        helper?.setText(R.id.tv_address, item?.address + item?.detailAddress)

        // Only isDefault equal to 1 shows the selected icon; any other value shows unselected.
        helper?.setImageResource(R.id.iv_default, if (item?.isDefault == 1) R.mipmap.shopping_select else R.mipmap.shopping_unselect)

        helper?.addOnClickListener(R.id.ll_default)
        helper?.addOnClickListener(R.id.ll_edit)
        helper?.addOnClickListener(R.id.ll_delete)
    }
}
