/*
 * Binds each product row: loads the thumbnail with Glide from the mall host plus the item's
 * commodityThumb path, shows the name and a ¥-prefixed price, fills a horizontal label list, and
 * shows a sold-out overlay when qty is "0".
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ProductListEntity

class CategoryRightAdapter : BaseQuickAdapter<ProductListEntity.Data.Commodity, BaseViewHolder>(R.layout.item_category_right) {
    override fun convert(helper: BaseViewHolder?, item: ProductListEntity.Data.Commodity?) {
        Glide.with(mContext).load("http://mall.store.example/" + item?.commodityThumb).into(helper?.getView<ImageView>(R.id.icon) as ImageView)

        helper.setText(R.id.tv_title, item?.commodityName)
        helper.setText(R.id.tv_price, "¥" + item?.price)//价格

        var rc_tag = helper.getView<RecyclerView>(R.id.rc_tag)
        rc_tag.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // A fresh HomeTagAdapter and layout manager are set on every bind, so a recycled row never
        // keeps the labels of its previous product.
        var adapter = HomeTagAdapter()
        rc_tag.adapter = adapter
        adapter.setNewData(item?.commodityLabels)

        // 售罄=0
        var qty = item?.qty

        if (qty == "0") {
            helper.setVisible(R.id.fl_no_enough, true)
        } else {
            helper.setVisible(R.id.fl_no_enough, false)
        }
    }
}
