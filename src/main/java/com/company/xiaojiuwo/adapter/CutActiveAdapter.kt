/*
 * Binds each bargain activity to a card: a Glide-loaded cover from the mall host plus
 * commActivityPhoto, product and activity names, the ¥ floor price, the struck-through ¥ original
 * price and the browse count.
 */
package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.CutActiveEntity

class CutActiveAdapter : BaseQuickAdapter<CutActiveEntity.Data.Datas, BaseViewHolder>(R.layout.item_cut_active) {
    override fun convert(helper: BaseViewHolder?, item: CutActiveEntity.Data.Datas?) {
        // The cast to ImageView is non-nullable, so a null helper throws here, which lets the
        // following lines use helper without safe calls.
        Glide.with(mContext).load("http://mall.store.example/" + item?.commActivityPhoto).into(helper?.getView<ImageView>(R.id.cover) as ImageView)
        helper.setText(R.id.tv_active_name, item?.commName)
        helper.setText(R.id.tv_name, item?.commActivityName)

        helper.setText(R.id.tv_floor_price, "¥" + item?.commFloorPrice)

        var oldPrice = helper.getView<TextView>(R.id.tv_old_price)
        // Strike-through is added to the paint's flags, crossing out the original price.
        oldPrice.paint.flags = oldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        oldPrice.setText("¥" + item?.commOriginalPrice)

        helper?.setText(R.id.tv_browse, "浏览次数:" + item?.browseNum)
    }
}
