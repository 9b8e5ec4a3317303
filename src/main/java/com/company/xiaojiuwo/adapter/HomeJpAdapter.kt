/*
 * Binds one featured commodity per cell. An empty commodityUrl turns the cell into a transparent
 * placeholder that shows only the rl view. Otherwise the cell shows the image, title, count, price
 * and a horizontal tag list, and registers clicks on iv_add_car. The original price is struck
 * through and hidden whenever the retail price is higher.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HomeJpEntity

/**
 * 首页-精品
 */
class HomeJpAdapter : BaseQuickAdapter<HomeJpEntity.Data.Activity.Commodity, BaseViewHolder>(R.layout.item_home_jp_item) {

    override fun convert(helper: BaseViewHolder?, item: HomeJpEntity.Data.Activity.Commodity?) {

        val rootview = helper?.getView<FrameLayout>(R.id.rootview)
        // Only an empty string selects the placeholder. Any other value, including null, takes the
        // full-cell branch.
        if (item?.commodityUrl == "") {
            rootview?.setBackgroundColor(mContext.resources.getColor(android.R.color.transparent))
            helper?.setVisible(R.id.rl, true)
            helper?.setVisible(R.id.show_cc, false)
        } else {

            rootview?.setBackgroundResource(R.drawable.home_activr_hor)
            helper?.addOnClickListener(R.id.iv_add_car)

            helper?.setVisible(R.id.rl, false)
            helper?.setVisible(R.id.show_cc, true)

            Glide.with(mContext).load("http://media.example/" + item?.commodityUrl).into(helper?.getView<ImageView>(R.id.icon)!!)

            helper.setText(R.id.tv_jp_title, item?.commodityName)
            // Example: a commoditySize of 6 shows "1*6份".
            helper.setText(R.id.tv_jp_count, "1*" + item?.commoditySize + "份")
            helper.setText(R.id.tv_price, "¥" + item?.retailPrice)
            val rcTag = helper.getView<RecyclerView>(R.id.rc_tag)
            rcTag?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // A fresh HomeTagAdapter is created on every bind and fed the item's labels, so
            // recycled views never keep old tags.
            val adapter = HomeTagAdapter()
            rcTag.adapter = adapter
            adapter.setNewData(item?.commodityLabels)

            val tvOriginPrice = helper.getView<TextView>(R.id.tv_origin_price)


            val paint = tvOriginPrice.paint
            // Strike-through is added to the paint's other flags.
            paint.flags = paint.flags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            // Both prices are compared as floats. Retail "12.5" against original "10" hides the
            // original price, while equal prices keep it visible.
            if (item?.retailPrice?.toFloat()!! > item?.originalPrice?.toFloat()!!) {
                tvOriginPrice.visibility = View.GONE
            } else {
                tvOriginPrice.visibility = View.VISIBLE
            }

            // The text is set even when the view is hidden.
            tvOriginPrice?.text = "¥" + item?.originalPrice
        }

    }
}
