package com.company.xiaojiuwo.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.NewPersonEntity

/**
 *desc:新人有礼商品列表适配器
 */
class NewPersonGiftAdapter : BaseQuickAdapter<NewPersonEntity.Data.Commodity, BaseViewHolder>(R.layout.item_new_person_gift) {
    /**
     * The activity's "type" extra: "1" is a gift for new users only.
     */
    var type: String? = null

    /**
     * False once the server says the user already has paid orders.
     */
    var isNew = true

    override fun convert(helper: BaseViewHolder?, item: NewPersonEntity.Data.Commodity?) {
        Glide.with(mContext).load("http://images.store.example/" + item?.commodityThumb).into(helper?.getView<ImageView>(R.id.iv_product) as ImageView)
        helper.setText(R.id.tv_name, item?.commodityName)
        helper.setText(R.id.tv_price, "¥" + item?.price)
        val originalPrice = helper.getView<TextView>(R.id.tv_original_price)
        originalPrice.paint.flags = originalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice.text = "¥" + item?.originalPrice1
        // A new-user-only gift cannot be added to the cart by a user who is no longer new.
        helper.setVisible(R.id.iv_add_to_shopping_car, type != "1" || isNew)
        // Taps on the cart icon go to the adapter's child click listener.
        helper.addOnClickListener(R.id.iv_add_to_shopping_car)
    }
}
