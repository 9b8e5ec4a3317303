/*
 * Shows the user's shopping cart as a list, lets the user change quantities, selection and
 * contents, and sends them on to payment. Each change goes to ShoppingCarCountManager as a request
 * that returns an observable result, and only a "0000" code lets the local list or the UI change.
 * getListInfo reloads the whole cart from the server, while single edits patch adapter rows and
 * then call showShoppingCarInfo to redraw the total, pay button and select-all icon. After most
 * changes the cart badge is refreshed by asking for the total count and posting it to
 * ShoppingCarCountManager.count.
 */
package com.company.xiaojiuwo.ui.shoppingcar

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ShoppingCarListAdapter
import com.company.xiaojiuwo.entity.ShoppingCarAddRemoveDeleteBean
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.manager.JumpHomeManager
import com.company.xiaojiuwo.manager.ShoppingCarCountManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.productlist.ProductDetailActivity
import com.company.xiaojiuwo.ui.topay.PayActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_shopping_car.view.*

class ShoppingCarFragment : BaseFragment() {

    // Created on first use, so the same adapter instance keeps its rows across reloads; initData
    // attaches it to the RecyclerView and setListener wires its click handlers.
    val adapter by lazy {
        ShoppingCarListAdapter()
    }

    // Sets up the vertical list. It then subscribes to the shared refresh signal, so a post to
    // refreshShoppingCar from anywhere reloads the cart while this fragment's lifecycle is active.
    override fun initData() {
        requireView().rc_shopping_car.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        requireView().rc_shopping_car.adapter = adapter

        // The posted value is ignored; any post at all triggers a full reload.
        ShoppingCarCountManager.refreshShoppingCar.observe(this, {
            getListInfo()
        })
    }

    // Reloads on every resume, so changes made on other screens, such as the pay or detail
    // screens, show up when the user comes back.
    override fun onResume() {
        super.onResume()
        requireView().tv_shop_name.text = SPUtils.getInstance().getString("shopname").toString()
        getListInfo()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarColorTransformEnable(false)
            .fitsSystemWindows(true)
            .keyboardEnable(false)
            .navigationBarColor(R.color.color_0085f6)
            .statusBarDarkFont(true)
            .init()
    }

    // Fetches the cart and rebuilds the screen from it. There are three outcomes: a non-empty
    // list, an empty list or a failed request. The empty and failed cases both hide the banner,
    // shop name and bottom bar and show an empty view whose button posts 0 to
    // JumpHomeManager.jumpTo.
    fun getListInfo() {
        ShoppingCarCountManager.shoppingCarQuery(ShoppingCarCountBean()).observe(this, {
            // A null result or any code other than "0000" goes to the failure branch.
            if (it?.code == "0000") {
                requireView().findViewById<View>(R.id.bottom).visibility = View.VISIBLE
                adapter.setNewData(it.data.commodityList)
                // The bottom bar was just made visible, so it has to be hidden again when the
                // server returns an empty list.
                if (adapter.data.size == 0) {
                    requireView().desc_group.visibility = View.GONE
                    requireView().findViewById<View>(R.id.bottom).visibility = View.GONE
                    requireView().tv_shop_name.visibility = View.GONE
                    adapter.setEmptyView(EmptyView(requireActivity()).setEmptyText("购物车空空如也~")
                        .setImage(R.mipmap.shop_empty)
                        .setButtonEnable(true, "去逛逛") {
                            JumpHomeManager.jumpTo.postValue(0)
                        })
                    // An empty string is posted rather than a number, so the badge observer gets a
                    // blank value for an empty cart.
                    ShoppingCarCountManager.count.postValue("")
                } else {
                    requireView().tv_shop_name.visibility = View.VISIBLE
                    // Draws totals from the fresh rows before any stock trimming below has
                    // finished; each successful trim redraws them again.
                    showShoppingCarInfo(adapter.data)
                    ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                        .observe(this, {
                            if (it?.code == "0000") {
                                ShoppingCarCountManager.count.postValue(it.data.number)
                            }
                        })
                    // Reduce items whose cart quantity exceeds the available stock
                    adapter.data.forEach { data ->
                        if (data.qty.toInt() < data.commodityNumber.toInt()) {
                            // Example: a row with commodityNumber 5 and qty 3 sends a request
                            // carrying "3" with type "2". When it succeeds the row becomes 3. One
                            // request is sent for each over-stock row, and they finish in any
                            // order.
                            ShoppingCarCountManager.removeProduct(
                                ShoppingCarAddRemoveDeleteBean(
                                    data.shoppingCartId,
                                    data.qty,
                                    data.returnMoneyUserId,
                                    type = "2"
                                )
                            ).observe(this, {
                                // Once the server accepts the trim, the row, the total and the pay
                                // data use the trimmed amount.
                                if (it?.code == "0000") {
                                    data.commodityNumber = data.qty
                                    adapter.notifyDataSetChanged()
                                    showShoppingCarInfo(adapter.data)
                                }
                            })
                        }
                    }

                    ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                        .observe(this, {
                            if (it?.code == "0000") {
                                ShoppingCarCountManager.count.postValue(it.data.number)
                            }
                        })
                }

            } else {
                // On failure the local rows are cleared as well, so nothing stale from an earlier
                // load stays on screen.
                requireView().desc_group.visibility = View.GONE
                requireView().tv_shop_name.visibility = View.GONE
                requireView().findViewById<View>(R.id.bottom).visibility = View.GONE
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                adapter.setEmptyView(EmptyView(requireActivity()).setEmptyText("购物车空空如也~")
                    .setImage(R.mipmap.shop_empty)
                    .setButtonEnable(true, "去逛逛") { JumpHomeManager.jumpTo.postValue(0) })
            }
            // Runs after both the success and the failure branches.
            dialog.dismiss()
        })
    }

    // Set to true by showShoppingCarInfo when every row counts as selected; nothing in this class
    // reads it.
    var isAllSelect: Boolean = false

    // Reset by showShoppingCarInfo to whether no row is selected. The select-all click flips it,
    // so the next tap sends "1" when nothing is selected and "2" when at least one row is.
    var isAllClick = false
    // Sends the selection change for one id or a comma-joined list of ids. On success it reloads
    // the whole cart instead of patching rows, so selection state always comes from the server.
    fun isSelect(shoppingIds: String, type: String) {
        ShoppingCarCountManager.isSelect(shoppingIds, type).observe(this, {
            if (it?.code == "0000") {
                getListInfo()
            }
        })
    }

    // Shared by the plus and minus buttons. It stays true from the tap until the request chain
    // ends, so a second tap on any row is ignored while a quantity change is in progress.
    var isAdd: Boolean = false
    override fun setListener() {
        super.setListener()
        // Only hides the threshold banner; the next showShoppingCarInfo call can show it again.
        requireView().iv_delete.setOnClickListener {
            requireView().desc_group.visibility = View.GONE
        }

        requireView().tv_pay.setOnClickListener {
            // Only rows with stock go to payment, the same rows that count toward the total.
            val selectData = adapter.data.filter { it?.isSelect == "1" && it.qty.toInt() > 0 }
            if (selectData.isEmpty()) {
                ToastUtils.showShort("您还没有选择产品")
                return@setOnClickListener
            }

            // A row counts as a gift row when its label list contains the gift-card label. A null
            // label list never matches, because of the == true check.
            val findGift = selectData.filter { it.commodityLabels?.contains("礼品卡")==true }
            if (findGift.isNotEmpty()) {
                val giftView =
                    LayoutInflater.from(requireActivity()).inflate(
                        R.layout.dialog_shop_gift,
                        null, false
                    )

                // Kept as a nullable var so that either button can dismiss it and drop the
                // reference.
                var giftDialog: AlertDialog? =
                    MaterialAlertDialogBuilder(requireActivity()).setView(giftView).show()

                // Closes the dialog without going to payment.
                giftView.findViewById<TextView>(R.id.tv_next).setOnClickListener {
                    giftDialog?.dismiss()
                    giftDialog = null
                }

                // Goes on to payment with the same selected rows, serialized to JSON under
                // "shoppingCarInfo".
                giftView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                    giftDialog?.dismiss()
                    giftDialog = null
                    startActivity(
                        Intent(
                            requireActivity(),
                            PayActivity::class.java
                        ).putExtra("shoppingCarInfo", gson.toJson(selectData))
                    )
                }
            } else {
                // With no gift rows, the same extra is sent without a confirmation dialog.
                startActivity(
                    Intent(
                        requireActivity(),
                        PayActivity::class.java
                    ).putExtra("shoppingCarInfo", gson.toJson(selectData))
                )
            }

        }

        // Uses every row's id, including rows without stock. The server result then reloads the
        // list, and showShoppingCarInfo sets isAllClick again from the new data.
        requireView().rl_select_all.setOnClickListener {
            isAllClick = !isAllClick
            val cartIds = adapter.data.map { it.shoppingCartId }.joinToString(",")
            if (isAllClick) {
                isSelect(cartIds, "2")
            } else {
                isSelect(cartIds, "1")
            }
        }

        // Opens the product detail for the tapped row by its commodityId.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(requireActivity(), ProductDetailActivity::class.java)
                    .putExtra("commodityId", adapter.data[position].commodityId)
            )
        }

        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Rows with qty 0 or less cannot be selected. Otherwise a selected row sends "2"
                // and an unselected row sends "1".
                R.id.fl_is_select -> {
                    if (adapter.data[position].qty.toInt() <= 0) {
                        return@setOnItemChildClickListener
                    }
                    if (adapter.data[position].isSelect == "1") {
                        isSelect(adapter.data[position].shoppingCartId, "2")
                    } else {
                        isSelect(adapter.data[position].shoppingCartId, "1")
                    }
                }
                // Lowers the quantity by one. It is refused when no stock is left or the count is
                // already 1 or less, and each early return clears isAdd so later taps still work.
                R.id.fl_minus -> {
                    if (isAdd) {
                        return@setOnItemChildClickListener
                    }
                    isAdd = true
                    // Read before the request and kept in the closure; the row is set to this
                    // value minus one only after the server accepts.
                    var count = adapter.data[position].commodityNumber.toInt()
                    if (adapter.data[position].qty.toInt() <= 0) {
                        ToastUtils.showShort("库存不足")
                        isAdd = false
                        return@setOnItemChildClickListener

                    }
                    if (count <= 1) {
                        ToastUtils.showShort("购买数量最小为1")
                        isAdd = false
                        return@setOnItemChildClickListener

                    }

                    // No count is passed here, so the request uses the bean's default for that
                    // argument; type "2" goes with the decrement.
                    ShoppingCarCountManager.removeProduct(
                        ShoppingCarAddRemoveDeleteBean(
                            adapter.data[position].shoppingCartId,
                            returnMoneyUserId = adapter.data[position].returnMoneyUserId,
                            type = "2"
                        )
                    ).observe(this, {
                        if (it?.code == "0000") {
                            count--
                            adapter.data[position].commodityNumber = count.toString()
                            adapter.notifyDataSetChanged()
                            showShoppingCarInfo(adapter.data)
                            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                .observe(this, {
                                    if (it?.code == "0000") {
                                        ShoppingCarCountManager.count.postValue(it.data.number)
                                    }
                                    // Cleared only after the badge request answers, whatever its
                                    // code, which keeps the buttons locked for the whole chain.
                                    isAdd = false
                                })
                        } else {
                            isAdd = false
                        }
                        dialog.dismiss()
                    })
                }

                // Raises the quantity by one up to the stock qty. Example: commodityNumber 3 and
                // qty 3 gives 3 >= 3, so a toast shows and no request is sent.
                R.id.fl_plus -> {
                    if (isAdd) {
                        return@setOnItemChildClickListener
                    }
                    isAdd = true
                    var count = adapter.data[position].commodityNumber.toInt()
                    if (count >= adapter.data[position].qty.toInt()) {
                        ToastUtils.showShort("您最多只能购买${adapter.data[position].qty}产品")
                        isAdd = false
                        return@setOnItemChildClickListener
                    }
                    // The same manager call as the decrement, but type "1"; on success the row
                    // goes from count to count + 1.
                    ShoppingCarCountManager.removeProduct(
                        ShoppingCarAddRemoveDeleteBean(
                            adapter.data[position].shoppingCartId,
                            returnMoneyUserId = adapter.data[position].returnMoneyUserId,
                            type = "1"
                        )
                    ).observe(this, {
                        if (it?.code == "0000") {
                            count++
                            adapter.data[position].commodityNumber = count.toString()
                            adapter.notifyDataSetChanged()
                            showShoppingCarInfo(adapter.data)
                            ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                .observe(this, {
                                    if (it?.code == "0000") {
                                        ShoppingCarCountManager.count.postValue(it.data.number)
                                    }
                                    isAdd = false

                                })
                        } else {
                            isAdd = false
                        }
                        dialog.dismiss()
                    })
                }

                // Asks for confirmation in a dialog before deleting the row.
                R.id.fl_delete -> {
                    val deleteView =
                        LayoutInflater.from(requireActivity()).inflate(
                            R.layout.dialog_shop_delete,
                            null, false
                        )

                    var deleteDialog: AlertDialog? =
                        MaterialAlertDialogBuilder(requireActivity()).setView(deleteView).show()

                    deleteView.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                        // The count argument is "0" and no type is given, so the bean's default
                        // type applies.
                        ShoppingCarCountManager.removeProduct(
                            ShoppingCarAddRemoveDeleteBean(
                                adapter.data[position].shoppingCartId,
                                "0",
                                adapter.data[position].returnMoneyUserId
                            )
                        ).observe(this, {
                            if (it?.code == "0000") {
                                // The position was captured when the row's button was tapped, and
                                // the row at that index is removed once the server accepts.
                                adapter.data.removeAt(position)
                                showShoppingCarInfo(adapter.data)
                                adapter.notifyDataSetChanged()
                                ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                    .observe(this, {
                                        if (it?.code == "0000") {
                                            ShoppingCarCountManager.count.postValue(it.data.number)
                                        }
                                    })
                                // Deleting the last row switches to the same empty-cart state that
                                // getListInfo uses.
                                if (adapter.data.size == 0) {
                                    requireView().desc_group.visibility = View.GONE
                                    requireView().findViewById<View>(R.id.bottom).visibility = View.GONE
                                    requireView().tv_shop_name.visibility = View.GONE
                                    adapter.setEmptyView(
                                        EmptyView(requireActivity()).setEmptyText("购物车空空如也~")
                                            .setImage(R.mipmap.shop_empty)
                                            .setButtonEnable(true, "去逛逛") {
                                                JumpHomeManager.jumpTo.postValue(0)
                                            })
                                }
                            }
                            dialog.dismiss()
                            // Runs when the request answers, whatever its code, so the
                            // confirmation dialog stays open until then.
                            deleteDialog?.dismiss()
                            deleteDialog = null
                        })
                    }

                    deleteView.findViewById<TextView>(R.id.tv_next).setOnClickListener {
                        deleteDialog?.dismiss()
                        deleteDialog = null
                    }
                }

                // Opens a dialog that shows the product's image, name and price, with an editable
                // quantity that starts at the current count.
                R.id.iv_shopping_count -> {
                    val data = adapter.data[position]
                    val countView =
                        LayoutInflater.from(requireActivity()).inflate(
                            R.layout.dialog_add_product_count,
                            null, false
                        )

                    val image = countView.findViewById<ImageView>(R.id.iv_product_header)
                    val name = countView.findViewById<TextView>(R.id.tv_product_name)
                    val price = countView.findViewById<TextView>(R.id.tv_price)
                    val etCount = countView.findViewById<EditText>(R.id.et_count)
                    val finishCount = countView.findViewById<TextView>(R.id.tv_delete)
                    Glide.with(countView)
                        .load("http://shop.example/" + data.commodityThumb)
                        .into(image)

                    name.text = data.commodityName
                    etCount.setText(data.commodityNumber)
                    price.text = "¥${data.price}"
                    var countDialog: AlertDialog? =
                        MaterialAlertDialogBuilder(requireActivity()).setView(countView).show()

                    finishCount.setOnClickListener {
                        // Any text that is not an integer becomes null here and is rejected with a
                        // toast; the dialog stays open for another try.
                        val inputCount = etCount.text.toString().toIntOrNull()
                        if (inputCount == null) {
                            ToastUtils.showShort("数量输入错误")
                            return@setOnClickListener
                        }
                        if (inputCount <= 0) {
                            ToastUtils.showShort("至少购买一个")
                            return@setOnClickListener
                        }
                        // Example: with qty 10, an input of 12 is refused, while an input of 10 is
                        // sent as the new count.
                        if (inputCount > data.qty.toInt()) {
                            ToastUtils.showShort("库存不足")
                            return@setOnClickListener
                        }
                        // Sends the typed number as the row's new count with type "2", the same
                        // call the stock trim in getListInfo uses.
                        ShoppingCarCountManager.removeProduct(
                            ShoppingCarAddRemoveDeleteBean(
                                adapter.data[position].shoppingCartId,
                                inputCount.toString(), adapter.data[position].returnMoneyUserId,
                                type = "2"
                            )
                        ).observe(this, {
                            if (it?.code == "0000") {
                                data.commodityNumber = inputCount.toString()
                                showShoppingCarInfo(adapter.data)
                                adapter.notifyDataSetChanged()
                                ShoppingCarCountManager.getShoppingCarTotalCount(ShoppingCarCountBean())
                                    .observe(this, {
                                        if (it?.code == "0000") {
                                            ShoppingCarCountManager.count.postValue(it.data.number)
                                        }
                                    })
                            }
                            dialog.dismiss()
                        })

                        // Closes right after the request is sent, without waiting for the result;
                        // the row changes only if the server later answers "0000".
                        countDialog?.dismiss()
                        countDialog = null
                    }
                }
            }
        }
    }

    // Recomputes the footer from the given rows. Only rows with isSelect "1" and qty above 0 count
    // toward the selected number and the total. qty and commodityNumber are parsed with toInt, and
    // price with toFloat.
    fun showShoppingCarInfo(commodityList: List<ShoppingCarListEntity.Data.Commodity>) {
        val selectProduct = commodityList.filter { it.isSelect == "1" && it.qty.toInt() > 0 }
        isAllClick = selectProduct.isEmpty()
        // An empty list gives 0 selected out of 0 rows, so it shows the selected icon.
        if (selectProduct.size != commodityList.size) {
            requireView().iv_select_all.setImageResource(R.mipmap.shopping_unselect)
            isAllSelect = false
        } else {
            requireView().iv_select_all.setImageResource(R.mipmap.shopping_select)
            isAllSelect = true
        }

        requireView().tv_pay.text = "去结算(${selectProduct.size})"
        // Example: selected rows priced 12.5 × 2 and 8 × 1 give 33.0, shown as "¥33.00".
        var countPrice = 0f
        commodityList.forEach {
            if (it.isSelect == "1" && it.qty.toInt() > 0) {
                countPrice += it.price.toFloat() * it.commodityNumber.toInt()
            }
        }
        requireView().tv_total_price.text = "¥${String.format("%.2f", countPrice)}"
        // When the total is under 59, the banner shows the gap. A 33.00 total shows "26.00", and a
        // total of 59 or more hides the banner.
        val descPrice = 59f
        if (countPrice < descPrice) {
            requireView().desc_group.visibility = View.VISIBLE
            requireView().tv_top_desc_price.text = String.format("%.2f", descPrice - countPrice)
        } else {
            requireView().desc_group.visibility = View.GONE
        }
    }

    // Supplies the layout that the synthetic view references such as rc_shopping_car and tv_pay
    // are looked up in.
    override fun getLayoutId(): Int {
        return R.layout.fragment_shopping_car
    }
}
