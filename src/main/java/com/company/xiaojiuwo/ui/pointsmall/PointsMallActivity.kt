/*
 * Shows the stored mobile number and avatar, then requests one page of points-mall commodities and
 * splits it between a single featured panel and a three-column grid. init sets up both grids
 * before starting the request. The progress dialog opens before the observer is attached and
 * closes on each emission. The gift grid gets an adapter but receives no data here.
 */
package com.company.xiaojiuwo.ui.pointsmall

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.PointGiftAdapter
import com.company.xiaojiuwo.adapter.PointMallAdapter
import com.company.xiaojiuwo.entity.PointMallEntity
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.SPUtils

class PointsMallActivity : BaseActivity() {
    val pointMallAdapter: PointMallAdapter by lazy { PointMallAdapter() }
    val giftAdapter : PointGiftAdapter by lazy { PointGiftAdapter() }
    val viewModel : PointMallViewModel by lazy {  PointMallViewModel() }
    override fun init() {
        findViewById<TextView>(R.id.tv_name).text = SPUtils.getInstance().getString("USERMOBILE")
        // If the avatar fails to load, the app icon is shown instead.
        Glide.with(this@PointsMallActivity).load(SPUtils.getInstance().getString("useravatarurl"))
            .error(R.mipmap.app_icon).into(findViewById<ImageView>(R.id.iv_user_head))
        findViewById<RecyclerView>(R.id.rc_score_product).layoutManager = GridLayoutManager(this@PointsMallActivity,3)
        findViewById<RecyclerView>(R.id.rc_score_product).adapter = pointMallAdapter

        findViewById<RecyclerView>(R.id.rc_gift_coupon).layoutManager = GridLayoutManager(this@PointsMallActivity,3)
        findViewById<RecyclerView>(R.id.rc_gift_coupon).adapter = giftAdapter

        // Type "1", page 0, four items: one featured product plus up to three grid cells, which is
        // one full row of the three-column grid.
        val bean = PointMallBean("1",0,4)

        dialog.show()
        viewModel.creditCommodity(bean).observe(this, Observer {
            dialog.dismiss()
            if (null != it){
                // Only ret == 1 counts as success; any other value, or a null response, leaves the
                // page unfilled apart from the dismissed dialog.
                if (it.ret == 1){
                    val data = it.data.list
                    if (data.isNotEmpty()){
                        // The first item is shown on its own; the rest go to the grid
                        Glide.with(this@PointsMallActivity).load("http://mall.pointshop.example/"+data[0].creditCommodityImage).into(findViewById<ImageView>(R.id.iv_product_info))
                        findViewById<TextView>(R.id.tv_name_info).text=data[0].commodityName
                        findViewById<TextView>(R.id.tv_first_score).text = data[0].credit.toInt().toString()+"积分"
                        // Copies every item after index 0, so a four-item page gives a three-item
                        // grid list and a one-item page gives the grid an empty list.
                        val list = ArrayList<PointMallEntity.Data.PointData>()
                        data.forEachIndexed { index, pointData ->
                            if (index != 0){
                                list.add(pointData)
                            }
                        }
                        pointMallAdapter.setNewData(list)
                    }
                }
            }
        })

    }

    override fun setContentView(): Int {
        return R.layout.activity_points_mall
    }

}
