/*
 * Binds one order per row of an order list: the status text, the action buttons that apply, the
 * paid total split into whole and cent parts, and a nested list of the order's products. Which
 * buttons appear is chosen first by the order's state code, then by deliveryType or returnType.
 * Taps on the action buttons and on im_select are reported through the adapter's child-click
 * callback. A tap on any product row opens OrderDetailActivity for the whole order.
 */
package com.company.xiaojiuwo.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.OrderEntity
import com.company.xiaojiuwo.ui.order.OrderDetailActivity
import java.util.Locale

val states = mapOf<String, String>(
    "1" to "待付款",
    "2" to "待发货",
    "5" to  "已完成",
    "3" to  "待收货",
    "7" to "已取消",
    "9" to "待发货",
    "60" to "已退货",
    "61" to "审核中",
    "62" to "审核中",
    "63" to "已退货",
    "64" to "已拒绝",
    "4" to  "待评价"
)

class OrderAdapter :
    BaseQuickAdapter<OrderEntity.Data.Order, BaseViewHolder>(R.layout.item_order) {
    override fun convert(helper: BaseViewHolder?, item: OrderEntity.Data.Order?) {
        helper?.setText(R.id.tv_order_no, item?.createTime)
        if (states[item?.state] == null) helper?.setText(R.id.tv_status, "已删除")
        else helper?.setText(R.id.tv_status, states[item?.state])
        // ll_double is a container, not a TextView, so hiding it hides everything inside it.
        val ll_double = helper?.getView<LinearLayout>(R.id.ll_double)
        val tv_cancel = helper?.getView<TextView>(R.id.tv_cancel)
        val tv_check_num = helper?.getView<TextView>(R.id.tv_check_num)
        val tv_to_pay = helper?.getView<TextView>(R.id.tv_to_pay)
        val tv_check_logi = helper?.getView<TextView>(R.id.tv_check_logi)
        val im_select = helper?.getView<ImageView>(R.id.im_select)
        // All three values are null when item is null, which falls into the else branches below:
        // ll_double is hidden and tv_status reads 订单关闭.
        val state = item?.state
        val deliveryType = item?.deliveryType
        val returnType = item?.returnType
        // Views are recycled: states with no branch here (such as "4" or "9") hide ll_double, as
        // the else branches do, so no button this holder last showed stays offered.
        when (state) {
            "1" -> {
                // State "1": cancel and pay are offered, and the other two buttons are hidden.
                ll_double?.visibility = View.VISIBLE
                tv_cancel?.visibility = View.VISIBLE
                tv_to_pay?.visibility = View.VISIBLE
                tv_check_num?.visibility = View.GONE
                tv_check_logi?.visibility = View.GONE
            }
            "2" -> {
                // State "2": deliveryType "1" keeps only tv_to_pay, "2" adds tv_check_num, and any
                // other type, null included, hides the whole button row.
                when (deliveryType) {
                    "1" -> {
                        ll_double?.visibility = View.VISIBLE
                        tv_cancel?.visibility = View.GONE
                        tv_to_pay?.visibility = View.VISIBLE
                        tv_check_num?.visibility = View.GONE
                        tv_check_logi?.visibility = View.GONE
                    }
                    "2" -> {
                        ll_double?.visibility = View.VISIBLE
                        tv_cancel?.visibility = View.GONE
                        tv_to_pay?.visibility = View.VISIBLE
                        tv_check_num?.visibility = View.VISIBLE
                        tv_check_logi?.visibility = View.GONE
                    }
                    else -> {
                        ll_double?.visibility = View.GONE
                    }
                }
            }
            "3" -> {

                // State "3": only deliveryType "2" shows a button, tv_check_num; every other type
                // hides the row.
                when (deliveryType) {
                    "2" -> {
                        ll_double?.visibility = View.VISIBLE
                        tv_cancel?.visibility = View.GONE
                        tv_to_pay?.visibility = View.GONE
                        tv_check_num?.visibility = View.VISIBLE
                        tv_check_logi?.visibility = View.GONE
                    }
                    else -> {
                        ll_double?.visibility = View.GONE
                    }
                }
            }
            "5" -> {
                ll_double?.visibility = View.VISIBLE
                tv_cancel?.visibility = View.GONE
                tv_to_pay?.visibility = View.GONE
                tv_check_num?.visibility = View.GONE
                // State "5" shows only tv_check_logi, and only when returnType is "1"; otherwise
                // ll_double stays visible with every button inside it gone.
                if (returnType == "1") {
                    tv_check_logi?.visibility = View.VISIBLE
                } else {
                    tv_check_logi?.visibility = View.GONE
                }
            }
            "7", "60", "61", "62", "63", "64" -> {
                ll_double?.visibility = View.GONE
            }
            else -> ll_double?.visibility = View.GONE
        }
        // This when settles what tv_status finally shows, because its else covers every code. For
        // "5" and "7" it reads 交易成功 and 交易取消 rather than the labels in states.
        when (state) {
            "1" -> helper?.setText(R.id.tv_status, "待付款")
            "2" -> helper?.setText(R.id.tv_status, "待发货")
            "9" -> helper?.setText(R.id.tv_status, "待发货")
            "3" -> helper?.setText(R.id.tv_status, "待收货")
            "5" -> helper?.setText(R.id.tv_status, "交易成功")
            "7" -> helper?.setText(R.id.tv_status, "交易取消")
            "4" -> helper?.setText(R.id.tv_status, "待评价")
            "60", "63" -> helper?.setText(R.id.tv_status, "已退货")
            "61", "62" -> helper?.setText(R.id.tv_status, "审核中")
            "64" -> helper?.setText(R.id.tv_status, "已拒绝")
            else -> helper?.setText(R.id.tv_status, "订单关闭")
        }
        // im_select and the v_line divider appear only for states "5", "7", "60", "63" and "64";
        // every other code, null included, hides both.
        if (state == "5" || state == "7" || state == "60" || state == "63" || state == "64") {
            im_select?.visibility = View.VISIBLE
            helper?.setVisible(R.id.v_line, true)
        } else {
            im_select?.visibility = View.GONE
            helper?.setVisible(R.id.v_line, false)
        }

        // skuQuantity 3 shows as 共3件,实付金额:.
        helper?.setText(R.id.tv_total, "共${item?.skuQuantity}件,实付金额:")
        // Formats to two decimals (Locale.US, so the separator is a dot whatever the device's
        // locale) and splits at the dot; realTotal 12.5 gives "12.50", so tv_price
        // shows "¥ 12." and tv_price_sub shows "50".
        val split = (String.format(Locale.US, "%.2f", item?.realTotal?.toFloat())).split(".")
        helper?.setText(R.id.tv_price_sub, split[1])
        helper?.setText(
            R.id.tv_price,
            "¥ " + split[0] + "."
        )
        val rcDetail = helper?.getView<RecyclerView>(R.id.rc_detail)
        // A new layout manager and a new OrderProductDetailAdapter are built on every bind. With
        // both scroll directions disabled, the outer list does all the scrolling and the product
        // list is laid out as part of the row.
        rcDetail?.layoutManager = (object : LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        })
        val adapter = OrderProductDetailAdapter()
        rcDetail?.adapter = adapter
        adapter.setNewData(item?.orderDetail)
        adapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // item is captured from this bind, so every product row opens the detail screen
                // for its own order, passing orderId under the key "orderId".
                mContext.startActivity(
                    Intent(
                        mContext,
                        OrderDetailActivity::class.java
                    ).putExtra("orderId", item?.orderId)
                )
            }

        })
        // Taps on these views reach the adapter's OnItemChildClickListener, which tells them apart
        // by view id.
        helper?.addOnClickListener(R.id.im_select)
        helper?.addOnClickListener(R.id.tv_to_pay)
        helper?.addOnClickListener(R.id.tv_cancel)
        helper?.addOnClickListener(R.id.tv_check_num)
        helper?.addOnClickListener(R.id.tv_check_logi)
    }

}
