/*
 * Renders address tag choices for a FlowLayout as TextViews showing each pair's first value,
 * highlighting the one at currentPosition with white text on the selected background.
 */
package com.company.xiaojiuwo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

class AddressTagAdapter(datas: Array<Pair<String, Int>>) : TagAdapter<Pair<String, Int>>(datas) {
    /**
     * Index of the highlighted tag, starting at the first; getView reads it only when a view is
     * created.
     */
    var currentPosition = 0

    override fun getView(parent: FlowLayout?, position: Int, t: Pair<String, Int>?): View {
        val tv = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_address_tag, parent, false) as TextView
        tv.text = t?.first

        if (currentPosition == position) {
            parent?.context?.resources?.getColor(R.color.white)?.let { tv.setTextColor(it) }
            tv.setBackgroundResource(R.drawable.address_tag_bg)
        } else {
            parent?.context?.resources?.getColor(R.color.color_333333)?.let { tv.setTextColor(it) }
            tv.setBackgroundResource(R.drawable.address_tag_unselect_bg)
        }

        return tv
    }
}
