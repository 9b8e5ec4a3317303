/*
 * Binds the commodity rows of an activity detail list, where each row holds its own horizontal tag
 * list. convert loads the image and sets the name, price and size text. It then feeds the
 * commodity labels into a HomeTagAdapter and, based on inventory, shows either a stock-out overlay
 * or the add-to-cart button. Clicks on the add-to-cart button are passed to the child click
 * listener registered on this adapter.
 */
package com.company.xiaojiuwo.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity

/**
 *
 *  Desc:活动详情商品列表Adapter
 *
 */
class FindActiveAdapter :
    BaseQuickAdapter<HomeLifeInfoEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_find_active) {
    override fun convert(helper: BaseViewHolder?, item: HomeLifeInfoEntity.Data.Activity.Commodity?) {
        Glide.with(mContext).load("http://mall.19wo.cn/" + item?.commodityUrl)
            .into(helper?.getView<ImageView>(R.id.icon) as ImageView)
        helper.setText(R.id.name, item?.commodityName)
        helper.setText(R.id.price, "¥" + item?.retailPrice)
        helper.setText(R.id.count_unit, "1x" + item?.commoditySize + "份")

        // A new layout manager and a new HomeTagAdapter are attached on every bind, so a recycled
        // row shows only the current item's tags.
        val rc_tag = helper.getView<RecyclerView>(R.id.rc_tag)
        rc_tag.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val homeTagAdapter = HomeTagAdapter()
        rc_tag.adapter = homeTagAdapter
        homeTagAdapter.setNewData(item?.commodityLabels)

        // Only an inventory of exactly 0 shows fl_no_enough; any other value, including a null
        // item, shows the cart button instead.
        if (item?.inventory == 0) {
            helper.setVisible(R.id.fl_no_enough, true)
            helper.setVisible(R.id.iv_add_shopping_car, false)
        } else {
            helper.setVisible(R.id.fl_no_enough, false)
            helper.setVisible(R.id.iv_add_shopping_car, true)
        }
        helper.addOnClickListener(R.id.iv_add_shopping_car)


    }
}
