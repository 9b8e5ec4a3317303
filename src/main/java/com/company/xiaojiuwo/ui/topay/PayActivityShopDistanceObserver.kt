/*
 * Applies the nearby-shop lookup for the chosen address to the pay screen, reaching PayActivity
 * through the address observer that created it. Out of range, it sets outOfDistance, blocks the
 * pay button for immediate delivery and builds a red notice, with a tappable first shop when one
 * exists. In range, it stores the distance, sets deliveryPrice and the delivery-time text from
 * distance bands, then enables or disables the pay button by comparing orderTotalOut with
 * deliveryPrice. Every emission, null or failed ones included, ends by calling
 * initProductListInfo.
 */
package com.company.xiaojiuwo.ui.topay

import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.ShopDistanceEntity
import com.company.xiaojiuwo.manager.HomeFragmentShopInfoManager
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.shoppingcar.ShoppingCarCountBean
import com.company.xiaojiuwo.utils.StyleString
import com.company.xiaojiuwo.utils.StyleStringBuilder

class PayActivityShopDistanceObserver(private val parent: PayActivityEditAddressObserver) :
    Observer<ShopDistanceEntity?> {
    override fun onChanged(entity: ShopDistanceEntity?) {
        if (entity != null) {
            //  成功
            if (entity.code == "0000") {
                //  当前地址超出可配送范围
                if (entity.data.isBeyond == "1") {
                    // Set here and cleared in the else branch, so outOfDistance always reflects
                    // the latest successful lookup.
                    parent.activity.outOfDistance = true
                    //  立即配送地址超出范围
                    if (parent.activity.commitData.deliveryType == "1") {
                        // Only immediate delivery ("1") is blocked; for other delivery types the
                        // button keeps its current state.
                        parent.activity.findViewById<TextView>(R.id.tv_to_pay).isClickable = false
                        parent.activity.findViewById<TextView>(R.id.tv_to_pay)
                            .setBackgroundColor(parent.activity.resources.getColor(R.color.textcolor_ff7373))
                    }
                    // Pieces join in append order, so the notice reads as the out-of-range text
                    // followed by either the shop-link sentence or the change-address hint.
                    val builder = StyleStringBuilder()
                    builder.append(
                        StyleString("当前地址已经超出配送范围,请选择到店自提")
                            .setTextColor(
                                ContextCompat.getColor(
                                    parent.activity,
                                    R.color.color_FF1A1A
                                )
                            )
                    )
                    // Only the first entry of shopList is offered; an empty list falls back to the
                    // change-address hint.
                    if (entity.data.shopList.isNotEmpty()) {
                        builder.append(
                            StyleString("或前往")
                                .setTextColor(
                                    ContextCompat.getColor(
                                        parent.activity,
                                        R.color.color_FF1A1A
                                    )
                                )
                        )
                        builder.append(StyleString(entity.data.shopList[0].shopName)
                            .setTextColor(
                                ContextCompat.getColor(
                                    parent.activity,
                                    R.color.color_0085f6
                                )
                            )
                            .setClickable(object : ClickableSpan() {
                                // Tapping the shop name posts that shop as the home shop info,
                                // refreshes the cart count through PayActivityCountObserver, posts
                                // 0 to jumpTo, and then closes the pay screen.
                                override fun onClick(widget: View) {
                                    HomeFragmentShopInfoManager.shopInfo.postValue(entity.data.shopList[0])
                                    ShoppingCarCountManager.getShoppingCarTotalCount(
                                        ShoppingCarCountBean()
                                    )
                                        .observe(parent.activity, PayActivityCountObserver)//  获取购物车数量
                                    JumpHomeManager.jumpTo.postValue(0)
                                    parent.activity.finish()
                                }
                            }))
                        builder.append(
                            StyleString("重新购买")
                                .setTextColor(
                                    ContextCompat.getColor(
                                        parent.activity,
                                        R.color.color_FF1A1A
                                    )
                                )
                        )
                    } else builder.append(
                        StyleString("或修改配送地址")
                            .setTextColor(
                                ContextCompat.getColor(
                                    parent.activity,
                                    R.color.color_FF1A1A
                                )
                            )
                    )
                    parent.activity.findViewById<TextView>(R.id.tv_address_ino)
                        .setText(builder.build())
                    // LinkMovementMethod lets the ClickableSpan receive taps; without it, the shop
                    // name shows but does nothing.
                    parent.activity.findViewById<TextView>(R.id.tv_address_ino).movementMethod =
                        LinkMovementMethod.getInstance()
                } else {
                    // Re-enables the pay button so an earlier out-of-range result does not leave
                    // it blocked; the minimum-order check below may disable it again.
                    parent.activity.outOfDistance = false
                    parent.activity.findViewById<TextView>(R.id.tv_to_pay).isClickable = true
                    parent.activity.findViewById<TextView>(R.id.tv_to_pay)
                        .setBackgroundColor(parent.activity.resources.getColor(R.color.color_FF1A1A))
                    // The distance is stored for the order and parsed with toFloat for the bands:
                    // under 2 km the minimum is 0, from 2 to under 3 it is 59, and from 3 to under
                    // 5 it is 99.
                    parent.activity.commitData.distance = entity.data.distance
                    //  按距离判断送达时间
                    if (entity.data.distance.toFloat() < 2) {
                        // No minimum for a near address: an earlier farther address's goes.
                        parent.activity.deliveryPrice = 0
                        parent.activity.findViewById<TextView>(R.id.tv_address_ino)
                            .setText("当前配送距离为" + entity.data.distance + "公里,此时下单我们会在18分钟内为您送达")
                    } else if (entity.data.distance.toFloat() >= 2 && entity.data.distance.toFloat() < 3) {
                        // For example, 2.4 km lands here, so the minimum becomes 59.
                        parent.activity.deliveryPrice = 59
                        parent.activity.findViewById<TextView>(R.id.tv_address_ino)
                            .setText("当前配送距离为" + entity.data.distance + "公里,此时下单我们会25分钟内为您送达")
                    } else if (entity.data.distance.toFloat() >= 3 && entity.data.distance.toFloat() < 5) {
                        // This band's minimum of 99 matches the free-delivery threshold named in
                        // the text.
                        parent.activity.deliveryPrice = 99
                        parent.activity.findViewById<TextView>(R.id.tv_address_ino)
                            .setText("当前门店距离您" + entity.data.distance.toFloat() + "公里,商品金额需要满99元可免费配送,此时配送时间会稍有延迟,请耐心等待,门店会及时和您沟通,或者请到门店自提")
                    }
                    //    判断配送价格 超过配送的收取价格且配送类型为立即配送时，可以下单
                    if (parent.activity.commitData.deliveryType == "1") {
                        // For example, with a minimum of 59, an orderTotalOut of 40 disables the
                        // button and lightens it, while 60 enables it.
                        if (parent.activity.orderTotalOut < parent.activity.deliveryPrice) {
                            parent.activity.findViewById<TextView>(R.id.tv_to_pay).isClickable =
                                false
                            parent.activity.findViewById<TextView>(R.id.tv_to_pay)
                                .setBackgroundColor(
                                    parent.activity.resources.getColor(R.color.textcolor_ff7373)
                                )
                        } else {
                            parent.activity.findViewById<TextView>(R.id.tv_to_pay).isClickable =
                                true
                            parent.activity.findViewById<TextView>(R.id.tv_to_pay)
                                .setBackgroundColor(parent.activity.resources.getColor(R.color.color_FF1A1A))
                        }
                    }
                    // Both in-range texts are drawn red; the out-of-range notice colors each piece
                    // itself.
                    parent.activity.findViewById<TextView>(R.id.tv_address_ino)
                        .setTextColor(parent.activity.resources.getColor(R.color.color_FF1A1A))
                }
            }
        }
        // Runs after every emission, so the product list is refreshed whatever the lookup
        // returned.
        parent.activity.initProductListInfo()
    }
}
