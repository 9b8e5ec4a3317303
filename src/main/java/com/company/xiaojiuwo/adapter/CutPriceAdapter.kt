/*
 * Binds each bargaining order row: convert loads the order image, fills the title, product, price,
 * quantity and time text, then derives a status label and which of two action buttons to show.
 * Both come from the pair of string codes state and column1. The label and the button choice are
 * worked out in separate branch blocks over the same codes, so a change to what a code means must
 * be made in both.
 */
package com.company.xiaojiuwo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.CutPriceEntity

/**
 *desc:砍价商品列表适配器
 */
class CutPriceAdapter :
    BaseQuickAdapter<CutPriceEntity.Data.Order, BaseViewHolder>(R.layout.item_cut_price) {
    override fun convert(helper: BaseViewHolder?, item: CutPriceEntity.Data.Order?) {
        // The image path is relative, so a fixed host prefix is put in front before Glide loads
        // it; the cast also smart-casts helper to non-null, which lets the plain helper.setText
        // calls below compile.
        Glide.with(mContext).load("http://mall.19wo.cn/" + item?.imageUrl).into(helper?.getView<ImageView>(R.id.iv_order) as ImageView)
        helper.setText(R.id.tv_user_name, item?.itemTitle)
        helper.setText(R.id.tv_product_name, item?.column2)
        helper.setText(R.id.tv_product_price, "¥ " + item?.realTimePrice)
        helper.setText(R.id.tv_count_info, "x " + item?.quantity)
        helper.setText(R.id.tv_time_info, item?.create_time)

        // In states "1" and "2", column1 picks the label: "1" gives a label that depends on the
        // state, "2" gives "砍价结束", and any other value, e.g. "3", gives "支付超时".
        if (item?.state=="1") {
            when (item?.column1) {
            "1" -> helper.setText(R.id.tv_order_status, "已参与")
            "2" -> helper.setText(R.id.tv_order_status, "砍价结束")
            else   -> helper.setText(R.id.tv_order_status, "支付超时")
            }
        }else if (item?.state=="2"){
            when (item?.column1) {
                "1" -> helper.setText(R.id.tv_order_status, "待付款")
                "2" -> helper.setText(R.id.tv_order_status, "砍价结束")
                else   -> helper.setText(R.id.tv_order_status, "支付超时")
            }
        }else if (item?.state=="3"){
            helper.setText(R.id.tv_order_status, "待使用")
        }
        else if (item?.state=="4"){
            helper.setText(R.id.tv_order_status, "已完成")
        }


        val tv_go_cut= helper.getView<TextView>(R.id.tv_go_cut)
        val tv_go_buy=   helper.getView<TextView>(R.id.tv_go_buy)

        // Example: state "2" with column1 "1" shows only tv_go_cut, and state "3" shows only
        // tv_go_buy; state "4", or column1 "3" in state "1" or "2", hides both.
        if (item?.state == "2" &&   item?.column1 != "3"){
            tv_go_cut.visibility=View.VISIBLE
            tv_go_buy.visibility=View.GONE
        }else if (item?.state =="1" && item?.column1 !="3"){
            tv_go_cut.visibility=View.VISIBLE
            tv_go_buy.visibility=View.GONE
        }else if (item?.state == "3"){
            tv_go_cut.visibility=View.GONE
            tv_go_buy.visibility=View.VISIBLE
        }else{
            tv_go_cut.visibility=View.GONE
            tv_go_buy.visibility=View.GONE
        }

    }
}
