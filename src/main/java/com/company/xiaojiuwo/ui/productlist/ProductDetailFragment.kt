/*
 * Shows one product's detail page. Setup makes the spec, promotion and detail-picture lists
 * non-scrolling, reads the commodity id from arguments, then asks ProductViewModel for a one-item
 * evaluation preview and for the product detail. The detail response fills the banner, prices,
 * tags, pictures and return-money rows, and is also handed to the host activity, which is cast to
 * ProductDetailActivity. The same productDetailBean is serialized for every detail request, so its
 * commodityId must be set before initProductDetailInfo runs. Picking another spec updates that id,
 * posts it to ProductDetailManager for other screens, and reloads.
 */
package com.company.xiaojiuwo.ui.productlist

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.ProductActiveAdapter
import com.company.xiaojiuwo.adapter.ProductDetailBannerAdapter
import com.company.xiaojiuwo.adapter.ProductDetailGuiGeAdapter
import com.company.xiaojiuwo.adapter.ProductDetailPicAdapter
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ProductEvaluationEntity
import com.company.xiaojiuwo.manager.ProductDetailManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_product_detail.*

private const val ARG_COMMODITY_ID = "commodityId"

class ProductDetailFragment : BaseFragment() {

    /**
     * Id of the product currently shown; it starts from the arguments and is replaced when another
     * spec is picked.
     */
    private var commodityId: String? = null

    /**
     * Created directly instead of through a ViewModelProvider, so it lives only as long as this
     * fragment instance.
     */
    val viewModel: ProductViewModel by lazy {
        ProductViewModel()
    }
    val guigeAdapter: ProductDetailGuiGeAdapter by lazy {
        ProductDetailGuiGeAdapter()
    }

    val activeAdapter: ProductActiveAdapter by lazy {
        ProductActiveAdapter()
    }

    val picAdapter: ProductDetailPicAdapter by lazy {
        ProductDetailPicAdapter()
    }

    /**
     * Shop and user id defaults are read from SPUtils once, when the fragment is constructed; only
     * commodityId is changed afterwards.
     */
    var productDetailBean = ProductDetailBean("")

    companion object {
        @JvmStatic
        fun newInstance(commodityId: String) = ProductDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_COMMODITY_ID, commodityId)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_product_detail


    override fun initData() {


        // Both scroll directions return false, so this list never scrolls by itself.
        rc_new_person.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_new_person.adapter = activeAdapter
        // Original price is shown struck through
        price.paint.flags = price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        rc_guige.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_guige.adapter = guigeAdapter

        rc_pic_show.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rc_pic_show.setHasFixedSize(true)
        rc_pic_show.adapter = picAdapter
        val params = banner.layoutParams
        // Width and height both use the screen width, which makes the banner a full-width square.
        params.height = Utils.screenWidth(activity)
        params.width = Utils.screenWidth(activity)
        banner.layoutParams = params
        banner.indicator = CircleIndicator(activity)

        val bundle = arguments
        if (bundle != null) {
            commodityId = bundle.getString(ARG_COMMODITY_ID)
        }
        // Throws if the argument was missing, so a product detail always has an id before the
        // first request.
        productDetailBean.commodityId = commodityId!!
        // The dialog is dismissed only by the detail observer, on both success and failure.
        dialog!!.show()
        initProductDetailInfo()

    }

    fun initProductDetailInfo() {


        // Page 1 with size 1 fetches only the newest evaluation for the preview card. Each call
        // registers new observers on freshly returned LiveData.
        viewModel.evaluateList(commodityId!!, 1, 1).observe(this,
                Observer<ProductEvaluationEntity> { evaluationEntity ->
                    if (evaluationEntity?.code == "0000") {
                        val evaluation = evaluationEntity.data
                        // The card stays visible only when the response code is "0000" and the
                        // list is non-empty; any other case hides it.
                        if (evaluation.evaluateList.isNotEmpty()) {
                            co_evaluation.visibility = View.VISIBLE
                            tv_count_evaluation.text = "商品评价(" + evaluation.count + ")"
                            Glide.with(this).load(evaluation.evaluateList[0].userPhoto).into(head)
                            phone.text = evaluation.evaluateList[0].userPhone
                            estimate_rank.rating = evaluation.evaluateList[0].communityGrade.toFloat()
                            tv_content.text = evaluation.evaluateList[0].evaluationContent
                        } else {
                            co_evaluation.visibility = View.GONE
                        }
                    } else {
                        co_evaluation.visibility = View.GONE
                    }
                })
        // Sends the bean as JSON, so the request carries whatever commodityId the bean holds at
        // this moment.
        viewModel.productDetail(gson.toJson(productDetailBean)).observe(this,
                Observer<ProductDetailEntity> {
                    if (it?.code == "0000") {
                        var data = it.data
                        (activity as ProductDetailActivity).productDetailInfo(data)
                        guigeAdapter.setNewData(data.sizeList)
                        // Marks the spec whose commodityId equals the current id as selected and
                        // tells the activity its index.
                        data.sizeList.forEachIndexed({ index, _ ->
                            if (data.sizeList[index].commodityId.equals(commodityId)) {
                                guigeAdapter.currentPosition = index
                                (activity as ProductDetailActivity).guigeChange(index)
                                guigeAdapter.notifyDataSetChanged()
                            }
                        })
                        // A null or empty summary hides the summary view.
                        if (data.commodityInfo1.summary == null || data.commodityInfo1.summary!!.isEmpty()) {
                            summary.visibility = View.GONE
                        } else {
                            summary.visibility = View.VISIBLE
                        }
                        summary.text = data.commodityInfo1.summary
                        var topImageUrls = ArrayList<String>()
                        // Each carousel photo that is not the empty string is added in order 1 to
                        // 3, and the banner gets a new adapter on every load.
                        if (data.commodityInfo1.carouselPhoto1 != "")
                            topImageUrls.add(data.commodityInfo1.carouselPhoto1!!)
                        if (data.commodityInfo1.carouselPhoto2 != "")
                            topImageUrls.add(data.commodityInfo1.carouselPhoto2!!)
                        if (data.commodityInfo1.carouselPhoto3 != "")
                            topImageUrls.add(data.commodityInfo1.carouselPhoto3!!)
                        requireView().findViewById<com.youth.banner.Banner<String, ProductDetailBannerAdapter>>(R.id.banner).run {
                            setAdapter(ProductDetailBannerAdapter(topImageUrls))
                        }

                        name.text = data.commodityInfo1.commodityName
                        price.text = "¥" + data.commodityInfo1.originalPrice1
                        // The "新人有礼" label shows astrictPrice with the tags 新人价 and 促销价. Other
                        // products show price, and the struck-through original price is hidden
                        // when it equals price.
                        if (data.commodityInfo1.commodityLabel.equals("新人有礼")) {
                            cut_price.text = "¥" + data.commodityInfo1.astrictPrice
                            tag1.text = "新人价"
                            tag2.text = "促销价"
                        } else {
                            cut_price.text = "¥" + data.commodityInfo1.price
                            if (data.commodityInfo1.originalPrice1.equals(data.commodityInfo1.price)) {
                                ll_cut_price.visibility = View.GONE
                                tag1.text = "促销价"
                            } else {
                                ll_cut_price.visibility = View.VISIBLE
                            }
                        }
                        // The list is one fixed image, then each non-empty detail photo with the
                        // host prefix added, then two fixed images. With three non-empty photos
                        // that gives six entries.
                        var picShowUrlList = ArrayList<String>()
                        picShowUrlList.add("https://mall.store.example//userfiles/1/images/pictureUrl/2019/08/85302351a9da44ac1659dcb5bdfa423.jpg")
                        if (data.commodityInfo1.detailsPhoto1 != "")
                            picShowUrlList.add("http://mall.store.example/" + data.commodityInfo1.detailsPhoto1!!)
                        if (data.commodityInfo1.detailsPhoto2 != "")
                            picShowUrlList.add("http://mall.store.example/" + data.commodityInfo1.detailsPhoto2!!)
                        if (data.commodityInfo1.detailsPhoto3 != "")
                            picShowUrlList.add("http://mall.store.example/" + data.commodityInfo1.detailsPhoto3!!)
                        if (data.commodityInfo1.detailsPhoto4 != "")
                            picShowUrlList.add("http://mall.store.example/" + data.commodityInfo1.detailsPhoto4!!)
                        if (data.commodityInfo1.detailsPhoto5 != "")
                            picShowUrlList.add("http://mall.store.example/" + data.commodityInfo1.detailsPhoto5!!)
                        picShowUrlList.add("https://mall.store.example//userfiles/1/images/guding/1.jpg")
                        picShowUrlList.add("https://mall.store.example//userfiles/1/images/guding/2.jpg")
                        picAdapter.setNewData(picShowUrlList)
                        tv_good_score.text = "好评分" + data.commodityInfo1.averageScore
                        // A null or empty activity list hides the promotion block instead of
                        // giving the adapter an empty list.
                        if (data.commodityInfo1.activityDescribes == null || data.commodityInfo1.activityDescribes!!.isEmpty()) {
                            ll_active.visibility = View.GONE
                        } else {
                            ll_active.visibility = View.VISIBLE
                            activeAdapter.setNewData(data.commodityInfo1.activityDescribes)
                        }

                        // Any one of rebateSwitch "close", isReturnMoney "2" or isAddShop "4"
                        // hides both return-money rows; otherwise both show the same returnMoney
                        // text.
                        if (data.rebateSwitch == "close" || data.commodityInfo1.isReturnMoney == "2" || data.isAddShop == "4") {
                            ll_return_money.visibility = View.GONE
                            ll_return_money_top.visibility = View.GONE
                        } else {
                            tv_return_money.text = data.commodityInfo1.returnMoney
                            ll_return_money.visibility = View.VISIBLE

                            tv_return_money_top.text = data.commodityInfo1.returnMoney
                            ll_return_money_top.visibility = View.VISIBLE
                        }

                    }
                    else
                    {
                        // On failure a toast appears only when the response carries a message.
                        if (it != null) {
                            it.msg?.let { msg -> ToastUtils.showShort(msg) }
                        }
                    }
                    dialog!!.dismiss()
                })
    }

    override fun setListener() {
        super.setListener()
        guigeAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Tapping the spec that is already selected returns early, so no reload happens.
                if (guigeAdapter.currentPosition == position) {
                    return
                }
                // Both the field and the bean are updated before initProductDetailInfo, so the new
                // requests use the new id.
                commodityId = guigeAdapter.data[position].commodityId
                productDetailBean.commodityId = guigeAdapter.data[position].commodityId
                // ProductEvaluationFragment observes this value and reloads its list from page 1
                // for the new id.
                ProductDetailManager.commodityId.postValue(commodityId)
                initProductDetailInfo()
                (activity as ProductDetailActivity).guigeChange(position)
                guigeAdapter.currentPosition = position
                guigeAdapter.notifyDataSetChanged()
            }
        })

        // Tapping the evaluation preview hands navigation to the host activity.
        co_evaluation.setOnClickListener {
            (activity as ProductDetailActivity).jumpTo()
        }
    }


}
