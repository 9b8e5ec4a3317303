/*
 * Runs a checkout screen for either a product-detail list passed in the "productInfo" extra or a
 * cart list passed in "shoppingCarInfo". It lets the user pick one of three fulfilment tabs, fills
 * an order request, and queries which coupons apply. init shows shop data and asks for the address
 * list under a loading dialog. initProductListInfo then sums the order, picks a tab by posting a
 * delayed click, and dismisses that dialog. The tab handlers, the address observers and the
 * product setup all share commitData, currentPosition, hasAddress, orderTotal, deliveryPrice and
 * outOfDistance, and that shared state decides which cards show and whether tv_to_pay can be
 * tapped.
 */
package com.company.xiaojiuwo.ui.topay

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.AddressListEntity
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.manager.AddressManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.cutprice.PayInfoActivity
import com.company.xiaojiuwo.ui.setting.AddressListActivity
import com.company.xiaojiuwo.ui.setting.AddressListBean
import com.company.xiaojiuwo.ui.setting.EditAddressBean
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_pay.*

import java.math.BigDecimal

class PayActivity : BaseActivity() {

    /**
     * Each lazy delegate takes a named initializer object, so the adapter or view model is only
     * built the first time it is read.
     */
    val selectCouponAdapter by lazy(PayActivitySelectCouponAdapterFactory)
    val addressViewModel by lazy(PayActivityAddressViewModelFactory)
    val payViewModel by lazy(PayActivityPayViewModelFactory)
    val adapter by lazy(PayActivityAdapterFactory)
    val shoppingAdapter by lazy(ShoppingAdapterFactory)
    /**
     * Default-constructed request body sent to addressList in initAddressInfo.
     */
    var data = AddressListBean()
    /**
     * Maps the address's addressClassify code (1 to 6) to the tag label; any other code gives
     * null, and the tag view then shows no text.
     */
    var tagData = mapOf(
        1 to "家",
        2 to "父母家",
        3 to "朋友家",
        4 to "公司",
        5 to "学校",
        6 to "其他"
    )
    /**
     * Non-null selects the product-detail branch of initProductListInfo (commitType "2"); null
     * selects the cart branch (commitType "1").
     */
    var productInfo: String? = null
    /**
     * Order request assembled on this screen: the tab handlers set deliveryType to "1", "2" or
     * "3", and setAddressInfo fills the consignee and region fields.
     */
    var commitData: CommitOrderBean = CommitOrderBean(
        deliveryType = "1", coupon = ArrayList()
    )
    /**
     * 0, 1 or 2 for the delivery, self-get and gift tabs; the selectAddress observer applies a
     * picked address only while this is 0.
     */
    var currentPosition: Int = 0
    /**
     * Both totals get the same computed sum in initProductListInfo; orderTotal is the one compared
     * with deliveryPrice.
     */
    var orderTotal: Float = 0f
    var orderTotalOut: Float = 0f
    /**
     * Together with deliveryPrice, gates tv_to_pay on the delivery tab: with deliveryPrice 30 and
     * orderTotal 25 the button is disabled and the shortfall text shows, while with orderTotal 40
     * it is enabled unless this is true. The default deliveryPrice of 0 lets any non-negative
     * total through.
     */
    var outOfDistance: Boolean = false
    var deliveryPrice: Int = 0
    var cutPrice: Float = 0f
    /**
     * Set only by the selectAddress observer; hasAddress, by contrast, decides which address card
     * the delivery tab shows.
     */
    var isSelectAddress: Boolean = false
    var hasAddress: Boolean = false

    /**
     * Colours the status and navigation bars with color_0085f6 and uses light status icons;
     * fitsSystemWindows keeps content out from under the bars, and keyboardEnable lets the layout
     * adjust for the soft keyboard.
     */
    override fun initBar() {
        ImmersionBar.with(this).reset(
        ).statusBarDarkFont(
            false
        ).fitsSystemWindows(
            true
        ).keyboardEnable(
            true
        ).statusBarColor(
            R.color.color_0085f6
        ).navigationBarColor(
            R.color.color_0085f6
        ).init()
    }

    /**
     * Inflated with a null parent and attachToRoot false, because the dialog supplies the
     * container; opened from the clickable span in initGiftDesc.
     */
    private fun showPop() {
        val view = LayoutInflater.from(
            this
        ).inflate(
            R.layout.dialog_gift_desc, null, false
        )
        MaterialAlertDialogBuilder(this).setView(
            view
        ).show()
    }

    private fun initGiftDesc() {
        val msg = "支付成功后可转赠给好友凭此卡到云杉坊线下直营店均可提货。礼品卡详细介绍"
        // The spans start one character after the first "。", so only the trailing sentence is
        // styled and tappable; if "。" were absent, indexOf gives -1 and the spans would cover the
        // whole string from 0.
        val index = msg.indexOf(
            "。"
        )
        val spanString = SpannableString(
            msg
        )
        val underlineSpan = UnderlineSpan()
        val colorSpan = ForegroundColorSpan(
            resources.getColor(
                R.color.color_0085f6
            )
        )
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(
                widget: View
            ) {
                showPop()
            }
        }
        spanString.setSpan(
            colorSpan, index + 1, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanString.setSpan(
            underlineSpan, index + 1, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanString.setSpan(
            clickableSpan, index + 1, msg.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_gift_desc.text = spanString
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan, and
        // showPop would never run.
        tv_gift_desc.movementMethod = LinkMovementMethod.getInstance()
    }

    fun initProductListInfo() {
        // Both scroll directions are switched off, so the product list does not scroll by itself.
        rc_pay.layoutManager =
            object : LinearLayoutManager(
                this, RecyclerView.VERTICAL, false
            ) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }

                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        productInfo = intent.getStringExtra(
            "productInfo"
        )
        if (productInfo != null) {
            commitData.commitType = "2"
            // Parsed with a TypeToken, so gson builds a typed list of ProductDetailEntity.Data
            // rather than raw maps.
            val data = gson.fromJson<ArrayList<ProductDetailEntity.Data>>(
                productInfo, PayActivityProductDetailTypeToken().type
            )
            rc_pay.adapter = adapter
            adapter.setNewData(
                data
            )
            // Sum of price times commodityNumber, e.g. "12.5" × 2 plus "30" × 1 gives 55.0, which
            // is below 59 and leads to the self-get branch.
            var total = 0f
            data.forEach {
                total += it.commodityInfo1.price.toFloat() * it.commodityInfo1.commodityNumber.toInt()
            }
            orderTotal = total
            orderTotalOut = total
            // A null commodityLabels counts as no match, because the safe call yields null and
            // null == true is false.
            val filter = data.filter {
                it.commodityInfo1.commodityLabels?.contains(
                    "礼品卡"
                ) == true
            }
            // Tab choice: a "礼品卡" item selects the gift tab, a total under 59 selects self-get and
            // makes the delivery tab unclickable, and otherwise delivery is chosen. Each click is
            // posted 500 ms later, so it runs after this method returns.
            if (filter.isNotEmpty()) {
                co_shop_trans.visibility = View.GONE
                co_no_address.visibility = View.GONE
                tv_create_gift.postDelayed(
                    {
                        tv_create_gift.performClick()
                    }, 500
                )
            } else {
                if (total < 59) {
                    co_shop_trans.visibility = View.GONE
                    co_no_address.visibility = View.GONE
                    tv_self_get.postDelayed(
                        {
                            tv_self_get.performClick()
                        }, 500
                    )
                    tv_shop_trans.isClickable = false
                } else {
                    tv_shop_trans.postDelayed(
                        {
                            tv_shop_trans.performClick()
                        }, 500
                    )
                }
            }

            // Because the tab clicks above are still pending, this check sees the deliveryType
            // already in commitData, which is the initial "1" on first load.
            if (commitData.deliveryType == "1") {
                if (deliveryPrice > orderTotal) {
                    tv_to_pay.isClickable = false
                    tv_to_pay.setBackgroundColor(
                        resources.getColor(
                            R.color.textcolor_ff7373
                        )
                    )
                    setAddressDesc(
                        orderTotal, deliveryPrice.toFloat()
                    )
                } else {
                    tv_to_pay.isClickable = !outOfDistance
                    tv_to_pay.setBackgroundColor(
                        resources.getColor(
                            if (outOfDistance) R.color.textcolor_ff7373 else R.color.color_FF1A1A
                        )
                    )
                }
            }
            // The product-detail list goes first, and the empty cart list means isHasCouponCanUse
            // builds goods from these items.
            isHasCouponCanUse(
                data, ArrayList()
            )
        } else {
            commitData.commitType = "1"
            // Cart branch: same flow as above, but with cart commodities and the shortfall hint
            // shown before the tab is picked.
            val data = gson.fromJson<List<ShoppingCarListEntity.Data.Commodity>>(
                intent.getStringExtra(
                    "shoppingCarInfo"
                ), PayActivityCommodityListTypeToken().type
            )
            rc_pay.adapter = shoppingAdapter
            shoppingAdapter.setNewData(
                data
            )
            var total = 0f
            data.forEach {
                total += it.price.toFloat() * it.commodityNumber.toInt()
            }
            orderTotal = total
            orderTotalOut = total
            // Below 59, setDesc shows how much is missing; otherwise the delivery tab is clicked
            // and the hint and its close icon are hidden.
            if (total < 59) {
                setDesc(
                    total
                )
            } else {
                tv_shop_trans.postDelayed(
                    {
                        tv_shop_trans.performClick()
                    }, 500
                )
                tv_desc.visibility = View.GONE
                iv_delete_bottom.visibility = View.GONE
            }
            val filter = data.filter {
                it.commodityLabels?.contains(
                    "礼品卡"
                ) == true
            }
            if (filter.isNotEmpty()) {
                co_shop_trans.visibility = View.GONE
                co_no_address.visibility = View.GONE
                tv_create_gift.postDelayed(
                    {
                        tv_create_gift.performClick()
                    }, 500
                )
            } else {
                if (total < 59) {
                    co_shop_trans.visibility = View.GONE
                    co_no_address.visibility = View.GONE
                    tv_self_get.postDelayed(
                        {
                            tv_self_get.performClick()
                        }, 500
                    )
                    tv_shop_trans.isClickable = false
                } else {
                    tv_shop_trans.postDelayed(
                        {
                            tv_shop_trans.performClick()
                        }, 500
                    )
                }
            }
            // The cart list goes second, and the empty product list makes isHasCouponCanUse take
            // its cart branch.
            isHasCouponCanUse(
                ArrayList(), data
            )
            if (commitData.deliveryType == "1") {
                if (deliveryPrice > orderTotal) {
                    tv_to_pay.isClickable = false
                    tv_to_pay.setBackgroundColor(
                        resources.getColor(
                            R.color.textcolor_ff7373
                        )
                    )
                    setAddressDesc(
                        orderTotal, deliveryPrice.toFloat()
                    )
                } else {
                    tv_to_pay.isClickable = !outOfDistance
                    tv_to_pay.setBackgroundColor(
                        resources.getColor(
                            if (outOfDistance) R.color.textcolor_ff7373 else R.color.color_FF1A1A
                        )
                    )
                }
            }
        }
        // Formatted to two decimals, e.g. 55.0 becomes "¥55.00".
        tv_price_total.text = "¥${String.format(
            "%.2f", orderTotal
        )}"
        tv_total_money.text = "¥${String.format(
            "%.2f", orderTotal
        )}"
        // Closes the loading dialog that initAddressInfo showed before requesting the address
        // list.
        dialog.dismiss()
    }

    /**
     * Shows how much more is needed to reach 59. It is called only when total < 59, so the
     * difference is positive.
     */
    private fun setDesc(
        total: Float
    ) {
        tv_desc.visibility = View.VISIBLE
        iv_delete_bottom.visibility = View.VISIBLE
        // Going through total.toString() keeps the float's short decimal form, so 59 minus 45.5 is
        // exactly 13.5 without binary rounding noise.
        var sub = BigDecimal(
            total.toString()
        )
        val str =
            "再购" + BigDecimal(
                "59"
            ).subtract(
                sub
            ).toFloat() + "元,可享受59元免费配送"
        val sp = SpannableString(
            str
        )
        // Indices 2 to 6 are the characters after the two-character "再购" prefix, where the amount
        // starts; for 13.5 the coloured range is "13.5元".
        sp.setSpan(
            ForegroundColorSpan(
                //设置颜色
                resources.getColor(
                    R.color.color_f49525
                )
            ), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_desc.text = sp
        // Only the hint text is hidden; the close icon itself keeps its visibility.
        iv_delete_bottom.setOnClickListener {
            tv_desc.visibility = View.GONE
        }
    }

    /**
     * Same as setDesc, but the target is deliveryPrice: with total 25 and deliveryPrice 30,
     * BigDecimal("30.0") minus BigDecimal("25.0") gives 5.0, so the text starts "再购5.0元".
     */
    private fun setAddressDesc(
        total: Float, deliveryPrice: Float
    ) {
        tv_desc.visibility = View.VISIBLE
        iv_delete_bottom.visibility = View.VISIBLE
        var sub = BigDecimal(
            total.toString()
        )
        // deliveryPrice is printed as a Float, so 30 shows as "30.0".
        val str =
            "再购" + BigDecimal(
                deliveryPrice.toString()
            ).subtract(
                sub
            ).toFloat() + "元,可享受${deliveryPrice}元免费配送"
        val sp = SpannableString(
            str
        )
        sp.setSpan(
            ForegroundColorSpan(
                //设置颜色
                resources.getColor(
                    R.color.color_f49525
                )
            ), 2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_desc.text = sp
        iv_delete_bottom.setOnClickListener {
            tv_desc.visibility = View.GONE
        }
    }

    /**
     * Shop name, address, distance and phone come from SPUtils keys; the address line joins the
     * address, the distance and "km".
     */
    override fun init() {
        tv_shop_name.text = SPUtils.getInstance().getString(
            "shopname"
        )
        tv_shop_address.text =
            SPUtils.getInstance().getString(
                "shopaddress"
            ) + "距离您" + SPUtils.getInstance().getString(
                "shopdistance"
            ) + "km"
        tv_shop_phone.text = SPUtils.getInstance().getString(
            "shopphone"
        )
        // A null selection is ignored. A chosen address sets hasAddress, so the delivery tab keeps
        // showing its card.
        AddressManager.selectAddress.observe(
            this
        ) {
            it?.let {
                // On the self-get or gift tab a newly picked address is dropped, not stored.
                if (currentPosition == 0) {
                    co_no_address.visibility = View.GONE
                    co_shop_trans.visibility = View.VISIBLE
                    isSelectAddress = true
                    hasAddress = true
                    setAddressInfo(
                        it
                    )
                }
            }

        }
        // initAddressInfo must follow, since it shows the loading dialog that initProductListInfo
        // later dismisses.
        initGiftDesc()
        initAddressInfo()
    }

    /**
     * A ret of 1 with no default address, or any other response including null, goes straight to
     * initProductListInfo; with a default address, the first one goes to setAddressInfo instead.
     */
    private fun initAddressInfo() {
        dialog.show()
        addressViewModel.addressList(
            data
        ).observe(
            this
        ) {
            if (it?.ret == 1) {
                val listOf = it.data.addressList.filter {
                    it.isDefault == 1
                }
                if (listOf.isEmpty()) {
                    hasAddress = false
                    initProductListInfo()
                } else {
                    hasAddress = true
                    setAddressInfo(
                        listOf[0]
                    )
                }
            } else {
                hasAddress = false
                co_no_address.visibility = View.VISIBLE
                co_shop_trans.visibility = View.GONE
                initProductListInfo()
            }
        }
    }

    /**
     * Name and phone overwrite commitData only when non-empty, so earlier values stay otherwise; a
     * null or empty street falls back to district. It ends by requesting editAddressInfo for this
     * addressId, whose result goes to PayActivityEditAddressObserver with this activity.
     */
    private fun setAddressInfo(
        addressInfo: AddressListEntity.Data.Address
    ) {
        if (addressInfo.name.isNotEmpty()) {
            commitData.consigneeName = addressInfo.name
        }
        if (addressInfo.phoneNum.isNotEmpty()) {
            commitData.consigneeMobile = addressInfo.phoneNum
        }
        commitData.province = addressInfo.province
        commitData.city = addressInfo.city
        commitData.district = addressInfo.district
        if (addressInfo.street.isNullOrEmpty()) commitData.street = addressInfo.district
        else commitData.street = addressInfo.street

        tv_name.text = addressInfo.name
        tv_phone.text = addressInfo.phoneNum
        tv_address.text = addressInfo.address
        tv_detail_address.text = addressInfo.detailAddress
        if (addressInfo.isDefault == 1) {
            tv_address_default.visibility = View.VISIBLE
        } else {
            tv_address_default.visibility = View.GONE
        }
        tv_address_tag.text = tagData[addressInfo.addressClassify]
        addressViewModel.editAddressInfo(
            EditAddressBean(
                addressInfo.addressId
            )
        ).observe(
            this, PayActivityEditAddressObserver(
                this
            )
        )
    }

    /**
     * Wires the pay button, back navigation, the three fulfilment tabs, the address cards, the
     * coupon row and the call icon.
     */
    override fun setListener() {
        super.setListener()
        tv_to_pay.setOnClickListener(
            PayActivityClickListener(
                this
            )
        )
        toolbar.setOnBackClickListener {
            finish()
        }
        // Delivery tab. Which address card shows depends on hasAddress, and paying is allowed only
        // when orderTotal reaches deliveryPrice and the address is in range.
        tv_shop_trans.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commitData.deliveryType = "1"
                currentPosition = 0
                if (hasAddress) {
                    co_shop_trans.visibility = View.VISIBLE
                    co_no_address.visibility = View.GONE
                } else {
                    co_shop_trans.visibility = View.GONE
                    co_no_address.visibility = View.VISIBLE
                }
                co_self_get.visibility = View.GONE
                co_gift.visibility = View.GONE
                tv_shop_trans.setTextColor(resources.getColor(R.color.color_0085f6))
                tv_shop_trans.setBackgroundResource(R.drawable.to_pay_select_tag)
                tv_self_get.setTextColor(resources.getColor(R.color.white))
                tv_self_get.background = ColorDrawable(0)
                tv_create_gift.setTextColor(resources.getColor(R.color.white))
                tv_create_gift.background = ColorDrawable(0)
                if (deliveryPrice > orderTotal) {
                    tv_to_pay.isClickable = false
                    tv_to_pay.setBackgroundColor(
                        resources.getColor(
                            R.color.textcolor_ff7373
                        )
                    )
                    setAddressDesc(
                        orderTotal, deliveryPrice.toFloat()
                    )
                } else {
                    tv_to_pay.isClickable = !outOfDistance
                    tv_to_pay.setBackgroundColor(
                        resources.getColor(
                            if (outOfDistance) R.color.textcolor_ff7373 else R.color.color_FF1A1A
                        )
                    )
                    tv_desc.visibility = View.GONE
                    iv_delete_bottom.visibility = View.GONE
                }

            }
        })

        // Self-get always enables tv_to_pay, whatever the totals or distance, and hides both
        // address cards and the shortfall hint.
        tv_self_get.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tv_to_pay.isClickable = true
                tv_to_pay.setBackgroundColor(
                    resources.getColor(
                        R.color.color_FF1A1A
                    )
                )
                commitData.deliveryType = "2"
                currentPosition = 1
                co_shop_trans.visibility = View.GONE
                co_no_address.visibility = View.GONE
                co_gift.visibility = View.GONE
                co_self_get.visibility = View.VISIBLE

                tv_self_get.setTextColor(resources.getColor(R.color.color_0085f6))
                tv_self_get.setBackgroundResource(R.drawable.to_pay_select_tag)
                tv_shop_trans.setTextColor(resources.getColor(R.color.white))
                tv_shop_trans.background = ColorDrawable(0)
                tv_create_gift.setTextColor(resources.getColor(R.color.white))
                tv_create_gift.background = ColorDrawable(0)
                tv_to_pay.isClickable = true
                tv_to_pay.setBackgroundColor(
                    resources.getColor(
                        R.color.color_FF1A1A
                    )
                )
                tv_desc.visibility = View.GONE
                iv_delete_bottom.visibility = View.GONE
            }

        })
        // Gift tab: sets deliveryType "3", shows co_gift and enables tv_to_pay unconditionally,
        // like the self-get tab.
        tv_create_gift.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tv_to_pay.isClickable = true
                tv_to_pay.setBackgroundColor(
                    resources.getColor(
                        R.color.color_FF1A1A
                    )
                )
                commitData.deliveryType = "3"
                currentPosition = 2
                co_shop_trans.visibility = View.GONE
                co_no_address.visibility = View.GONE
                co_gift.visibility = View.VISIBLE
                co_self_get.visibility = View.GONE

                tv_create_gift.setTextColor(resources.getColor(R.color.color_0085f6))
                tv_create_gift.setBackgroundResource(R.drawable.to_pay_select_tag)
                tv_shop_trans.setTextColor(resources.getColor(R.color.white))
                tv_shop_trans.background = ColorDrawable(0)
                tv_self_get.setTextColor(resources.getColor(R.color.white))
                tv_self_get.background = ColorDrawable(0)
                tv_to_pay.isClickable = true
                tv_to_pay.setBackgroundColor(
                    resources.getColor(
                        R.color.color_FF1A1A
                    )
                )
                tv_desc.visibility = View.GONE
                iv_delete_bottom.visibility = View.GONE
            }

        })
        // Opens the address list in select mode with a plain startActivity; the choice comes back
        // through the AddressManager.selectAddress observer registered in init, not as an activity
        // result.
        co_no_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(
                        this@PayActivity, AddressListActivity::class.java
                    ).putExtra(
                        "isSelect", true
                    )
                )
            }
        })
        // Tapping a filled address card goes through the same path as the empty card, so the user
        // can change the address.
        co_shop_trans.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                co_no_address.performClick()
            }
        })
        // The listener receives the activity, which exposes the coupons list filled by
        // isHasCouponCanUse.
        tv_cut_money.setOnClickListener(CouponSelectListener(this))
        iv_call.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(
                    Intent.ACTION_CALL
                )
                intent.setData(
                    Uri.parse(
                        "tel:${tv_shop_phone.text}"
                    )
                )
                // ACTION_CALL needs CALL_PHONE; when it is missing, this tap only requests it with
                // request code 1, and a call starts here only if the permission was already
                // granted.
                if (ActivityCompat.checkSelfPermission(
                        this@PayActivity, Manifest.permission.CALL_PHONE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    //已经授权过
                    startActivity(
                        intent
                    )
                } else {
                    //没有权限
                    //申请权限
                    //参数1：activity
                    //参数2：一个字符串数组，表示将要被申请的权限
                    //参数3：用户自定义的一个标识
                    ActivityCompat.requestPermissions(
                        this@PayActivity, arrayOf(
                            Manifest.permission.CALL_PHONE
                        ), 1
                    )

                }
            }

        })
    }

    /**
     * Layout id that the base activity inflates.
     */
    override fun setContentView(): Int {
        return R.layout.activity_pay
    }

    @SuppressLint(
        "SetTextI18n"
    )
    /**
     * Uses the product-detail list if it is non-empty and otherwise the cart list. tran sums
     * originalPrice1 times commodityNumber, e.g. "20" × 3 gives 60.0. Each GoodsDetail takes its
     * list index as a string and originalPrice1 in two of its slots. The literals "flow_no",
     * "pos_no" and "tran_id" are sent as they are.
     */
    private fun isHasCouponCanUse(
        data: List<ProductDetailEntity.Data>, cartData: List<ShoppingCarListEntity.Data.Commodity>
    ) {
        val list = ArrayList<GoodsDetail>()
        var tran = 0.0
        if (data.isNotEmpty()) {
            data.forEachIndexed { index, item ->
                tran += (item.commodityInfo1.originalPrice1.toFloat() * item.commodityInfo1.commodityNumber.toInt()).toDouble()
                list.add(
                    GoodsDetail(
                        item.commodityInfo1.originalPrice1,
                        item.commodityInfo1.commodityId,
                        index.toString(),
                        item.commodityInfo1.commodityName,
                        item.commodityInfo1.originalPrice1,
                        item.commodityInfo1.qty
                    )
                )
            }
        } else if (cartData.isNotEmpty()) {
            cartData.forEachIndexed { index, item ->
                tran += (item.originalPrice1.toFloat() * item.commodityNumber.toInt()).toDouble()
                list.add(
                    GoodsDetail(
                        item.originalPrice1,
                        item.commodityId,
                        index.toString(),
                        item.commodityName,
                        item.originalPrice1,
                        item.qty
                    )
                )
            }
        }
        payViewModel.ifHasCoupon(
            IfHasCouponBean(
                0, 10,
                "${SPUtils.getInstance().getString("shopID")}", Tran(
                    "flow_no", list, "pos_no", tran, "tran_id"
                ),
                "${SPUtils.getInstance().getString("userId")}"
            )
        ).observe(
            this, object : Observer<IfHasCouponEntity> {
                override fun onChanged(
                    t: IfHasCouponEntity?
                ) {
                    // With ret 1 and at least one coupon, the row becomes tappable and shows the
                    // count, e.g. 3 gives "(3)张可用"; an empty list, another ret or a null response
                    // disables it in grey.
                    if (t?.ret == 1) {
                        if (t.data.coupons.isNotEmpty()) {
                            tv_cut_money.isClickable = true
                            tv_cut_money.setTextColor(
                                getResources().getColor(
                                    R.color.color_FF1A1A
                                )
                            )
                            coupons = t.data.coupons as ArrayList<IfHasCouponEntity.Data.Coupon>
                            tv_cut_money.text = "(${coupons.size})张可用"
                        } else {
                            tv_cut_money.text = "暂无可用优惠券"
                            tv_cut_money.isClickable = false
                            tv_cut_money.setTextColor(
                                getResources().getColor(
                                    R.color.color_666666
                                )
                            )
                        }
                    } else {
                        tv_cut_money.text = "暂无可用优惠券"
                        tv_cut_money.isClickable = false
                        tv_cut_money.setTextColor(
                            getResources().getColor(
                                R.color.color_666666
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * Posts the order id as JSON; code "0000" opens PayInfoActivity with isSuccess true, orderId
     * and payMoney, any other code toasts msg when present, and a null response does nothing.
     */
    fun orderPayPriceZero(
        orderId: String, payMoney: String
    ) {
        payViewModel.orderPayPriceZero(
            gson.toJson(
                OrderPayPriceZeroBean(
                    orderId
                )
            )
        ).observe(
            this
        ) {
            if (it?.code == "0000") {
                //支付成功
                startActivity(
                    Intent(
                        this@PayActivity, PayInfoActivity::class.java
                    ).putExtra(
                        "isSuccess", true
                    ).putExtra(
                        "orderId", orderId
                    ).putExtra(
                        "payMoney", payMoney
                    )
                )
            } else {
                it?.msg?.let { msg ->
                    ToastUtils.showShort(
                        msg
                    )
                }
            }

        }
    }

    /**
     * Starts empty and is replaced only when a coupon query returns coupons; an empty or failed
     * result leaves the previous list as it was.
     */
    var coupons = ArrayList<IfHasCouponEntity.Data.Coupon>()
}
