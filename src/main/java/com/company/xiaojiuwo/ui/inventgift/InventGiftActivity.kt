/*
 * Shows the invite-gift screen. init connects three lists to their adapters and starts two
 * separate requests through InventGiftViewModel. The activity-info request fills the header texts,
 * the rules list and the invited-avatar row. The ranking request fills the bottom list. The
 * loading dialog covers only the info request. activityName is set from the info response and is
 * read later by the invite button in setListener, so a tap before that response arrives shares an
 * empty title.
 */
package com.company.xiaojiuwo.ui.inventgift

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.InventGiftContentAdapter
import com.company.xiaojiuwo.adapter.InventGiftHasInventAdapter
import com.company.xiaojiuwo.adapter.InventGiftListAdapter
import com.company.xiaojiuwo.entity.InventGiftEntity
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity
import com.company.xiaojiuwo.entity.ShareInfoEntity
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.dialog.ShareDialog
import com.company.xiaojiuwo.utils.SPUtils
import kotlinx.android.synthetic.main.activity_invent_gift.*

/**
 * 邀请有礼: the invite activity's name, period, rules, the invited users' avatars, my counts and
 * the ranking. Callers check login before opening it.
 */
class InventGiftActivity : BaseActivity() {

    // Created on first use in init, so it lives as long as this activity instance.
    val viewModel by lazy { InventGiftViewModel() }
    val contentAdapter by lazy { InventGiftContentAdapter() }
    val hasInventAdapter by lazy { InventGiftHasInventAdapter() }
    val listAdapter by lazy { InventGiftListAdapter() }

    // Filled by the first successful inviteActivity response; the invite share uses its name.
    var activityName = ""

    override fun setContentView(): Int {
        return R.layout.activity_invent_gift
    }

    override fun init() {
        // Rules are stacked vertically, invited users' avatars scroll horizontally, and the
        // ranking is a vertical list.
        rc_content.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_content.adapter = contentAdapter
        rc_has_invent.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rc_has_invent.adapter = hasInventAdapter
        rc_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_list.adapter = listAdapter
        // Dismissed when the activity info arrives, whatever its code.
        dialog.show()
        // The request body is serialised here at init, so it carries the ids stored at the moment
        // the screen opens.
        viewModel.inviteActivity(gson.toJson(InventGiftBean())).observe(this, Observer<InventGiftEntity?> {
            // Only a non-null response with code "0000" fills the views; any other result leaves
            // them as laid out.
            if (it != null && it.code == "0000") {
                activityName = it.data.activtyName
                tv_name.text = it.data.activtyName
                tv_time.text = "活动时间：${it.data.startTime} 至 ${it.data.endTime}"
                contentAdapter.setNewData(it.data.avtivityContent)
                hasInventAdapter.setNewData(it.data.userList)
                tv_user_num.text = it.data.userNum
                tv_coupon_num.text = it.data.couponNum
                tv_next.text = "再邀请${it.data.userNumNext}人可进入下一阶段"
                tv_ranking.text = "我的排名：${it.data.ranking}"
                tv_explain.text = it.data.explain
            }
            dialog.dismiss()
        })
        // This request has no body and no dialog; a failed or non-"0000" result simply leaves the
        // ranking list empty.
        viewModel.invitedUsersRankingList().observe(this, Observer<InvitedUsersRankingListEntity?> {
            if (it != null && it.code == "0000") {
                listAdapter.setNewData(it.data.list)
            }
        })
    }

    override fun setListener() {
        super.setListener()
        toolbar.setOnBackClickListener { finish() }
        // Shares the same invite link as the QR code of MyInventInfoActivity.
        tv_invent.setOnClickListener {
            // The link's shopId and userId are read from SPUtils at tap time; a user without an
            // avatar shares an empty image URL.
            ShareDialog.start(
                this, ShareInfoEntity(
                    activityName,
                    "邀请好友注册，领点斗劵",
                    UserInfoManager.getUserAvatarUrl().orEmpty(),
                    "http://m.shop.example/#/login" + "?shopId=" + SPUtils.getInstance().getString("shopID") + "&userId=" + SPUtils.getInstance().getString("userId") + "&from=android"
                )
            )
        }
    }
}
