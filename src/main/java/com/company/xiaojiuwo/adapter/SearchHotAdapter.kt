/*
 * Feeds hot search terms into a FlowLayout tag view: getView inflates one TextView per term
 * without attaching it to the parent, and sets its text to seekContent.
 */
package com.company.xiaojiuwo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.entity.HotAndHistorySearchEntity
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

class SearchHotAdapter(datas: MutableList<HotAndHistorySearchEntity.Data.Hot>): TagAdapter<HotAndHistorySearchEntity.Data.Hot>(datas) {
    override fun getView(parent: FlowLayout?, position: Int, t: HotAndHistorySearchEntity.Data.Hot?): View {
        var tv =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_search_hot, parent, false) as TextView
        tv.text = t?.seekContent
        return tv
    }

}
