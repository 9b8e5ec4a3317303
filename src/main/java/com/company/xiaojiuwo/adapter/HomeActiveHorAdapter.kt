/*
 * Fills each row of a banner grid, where a row is a list of banners, with its first two banners as
 * a left and a right image. The image width is a quarter of the screen width plus 2 dp, and the
 * row container's height is scaled to match. A separate list set through setCutInfo adds a strip
 * of flipping pages. The strip shows only in the row at adapter position 0, and every other case
 * registers clicks on fl1 and fl2 instead.
 */
package com.company.xiaojiuwo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewFlipper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.Banner
import com.company.xiaojiuwo.entity.HomeCutBannerEntity
import com.company.xiaojiuwo.views.Utils

class HomeActiveHorAdapter : BaseQuickAdapter<ArrayList<Banner>, BaseViewHolder>(R.layout.item_home_active_hor) {

     /**
      * Held for the whole adapter, not per row. setCutInfo replaces it, and convert reads it on
      * each bind.
      */
     var cutList = ArrayList<HomeCutBannerEntity.Data.CutData>()

    override fun convert(helper: BaseViewHolder?, item: ArrayList<Banner>?) {
        // Example: a 1080 px screen where dp2px returns 6 gives 1086, so width = 1086 / 4 = 271
        // and height = 271 * 183 / 188 = 263 in integer math.
        val screenWidth = Utils.screenWidth(mContext) + Utils.dp2px(mContext, 2f)
        val width = screenWidth / 4
        val flContainer = helper?.getView<FrameLayout>(R.id.fl_container)
        val param = flContainer?.layoutParams
        param?.height = width * 183 / 188
        flContainer?.layoutParams = param
        // Each row list needs at least two banners, since get(0) and get(1) throw on a shorter
        // list.
        Glide.with(mContext).load("http://media.example/" + item?.get(0)?.bannerPicture)
            .override(width, width * 183 / 188).fitCenter().into(helper?.getView<ImageView>(R.id.iv_left)!!)


        Glide.with(mContext).load("http://media.example/" + item?.get(1)?.bannerPicture)
            .override(width, width * 183 / 188).fitCenter().into(helper.getView<ImageView>(R.id.iv_right)!!)

        var vf = helper.getView<ViewFlipper>(R.id.vf)
        val flCutContainer = helper.getView<FrameLayout>(R.id.fl_activity_item)

        // With no cut data, no row shows the strip and every row takes clicks on both cells.
        if (cutList.size == 0) {
            flCutContainer.visibility = View.GONE
            helper?.addOnClickListener(R.id.fl1)
            helper?.addOnClickListener(R.id.fl2)
        } else {
            // Only the first row hosts the strip, so it appears once however many rows exist. In
            // that row, this method does not add the fl1 and fl2 click listeners.
            if (helper?.adapterPosition == 0) {
                flCutContainer.visibility = View.VISIBLE
                val options = RequestOptions()
                options.circleCrop()
                options.transforms(RoundedCorners(6))

                // A rebind replaces the pages rather than adding to them.
                vf.removeAllViews()
                // Each entry gets one inflated page whose image is loaded with the options above.
                for (data in cutList) {
                    val pageView = LayoutInflater.from(mContext).inflate(R.layout.item_home_cut_banner, null)
                    val ivBanner = pageView.findViewById<ImageView>(R.id.iv_banner)
                    Glide.with(mContext).load("http://media.example/" + data.commActivityPhoto).apply(options).into(ivBanner)
                    vf.addView(pageView)
                }
                vf.startFlipping()
            } else {
                flCutContainer.visibility = View.GONE
                helper?.addOnClickListener(R.id.fl1)
                helper?.addOnClickListener(R.id.fl2)
            }
        }
    }

    /**
     * The passed list is kept by reference, not copied. It must be an ArrayList at runtime, or the
     * cast throws ClassCastException.
     */
    fun setCutInfo(list: List<HomeCutBannerEntity.Data.CutData>) {
        this.cutList.clear()
        this.cutList = list as ArrayList<HomeCutBannerEntity.Data.CutData>
        // Rebinds every row, so the strip in row 0 shows or hides to match the new list.
        notifyDataSetChanged()
    }

}
