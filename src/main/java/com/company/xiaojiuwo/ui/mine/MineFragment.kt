/*
 * Builds the user's "mine" page: login state, avatar, name, phone, order-status badges, and two
 * four-column grids of shortcut tiles. Each onResume reads cached profile fields from SPUtils and
 * starts three view-model requests. Their LiveData replies fill the order badges and store the
 * wallet and shop-application results in lateinit fields. The click handlers in setListener branch
 * on tile position, and most of them send a guest to the login page through UserInfoManager first.
 * The wallet and recommend tiles read those lateinit fields and do nothing until their request has
 * succeeded, so the tile order in topData must match the position numbers in the handler.
 */
package com.company.xiaojiuwo.ui.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.MineAdapter
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.MineManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.WebViewPageManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.coupon.CouponListActivity
import com.company.xiaojiuwo.ui.coupon.MyCouponActivity
import com.company.xiaojiuwo.ui.cutprice.CutPriceActivity
import com.company.xiaojiuwo.ui.feedback.FeedbackActivity
import com.company.xiaojiuwo.ui.myattention.MyAttentionActivity
import com.company.xiaojiuwo.ui.mygift.MyGiftCardActivity
import com.company.xiaojiuwo.ui.order.OrderActivity
import com.company.xiaojiuwo.ui.setting.SettingActivity
import com.company.xiaojiuwo.ui.waitcomment.WaitCommentActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment() {

    // Tiles for the upper grid. Each entry's list index is the position that topAdapter's click
    // handler switches on, so the ten entries map to positions 0 through 9. Inserting or
    // reordering an entry here changes which action every later tile runs.
    private var topData = arrayListOf(
        MineItemBean(R.mipmap.mine_cut, "砍价订单"),
        MineItemBean(R.mipmap.icon_mine_wallet, "钱包"),
        MineItemBean(R.mipmap.icon_mine_recommend, "推荐专家"),
        MineItemBean(R.mipmap.mine_gift, "礼品卡"),
        MineItemBean(R.mipmap.mine_discount, "优惠券"),
        MineItemBean(R.mipmap.mine_cupons, "领券中心"),
        MineItemBean(R.mipmap.mine_score, "积分商城"),
        MineItemBean(R.mipmap.mine_attention, "关注"),

        MineItemBean(R.mipmap.mine_add, "邀请得券"),
        MineItemBean(R.mipmap.mine_feed_back, "意见反馈")
    )

    // Tiles for the lower grid, at positions 0 through 4 in bottomAdapter's click handler.
    // Reordering them has the same effect as reordering topData.
    private var bottomData = arrayListOf(
        MineItemBean(R.mipmap.mine_setting, "设置"),
        MineItemBean(R.mipmap.mine_call, "联系客服"),
        MineItemBean(R.mipmap.mine_cooperation, "合作加盟"),
        MineItemBean(R.mipmap.mine_help, "帮助"),
        MineItemBean(R.mipmap.mine_send, "配送时间")
    )

    // Each grid gets its own adapter instance, so it holds its own data list and its own
    // item-click listener. The lazy delegate creates the instance on first access, which happens
    // in initData.
    private val topAdapter by lazy {
        MineAdapter()
    }
    private val bottomAdapter by lazy {
        MineAdapter()
    }

    // Assigned only when the wallet query returns ret == 1. The wallet tile checks isInitialized
    // before reading it, and walletOpen later changes its data.state in place.
    private lateinit var walletInfo: WalletInfoEntity  //钱包信息
    // Assigned only when the shop query returns code "0000". The recommend tile checks
    // isInitialized before reading its resultShopUser fields.
    private lateinit var findUserShopInfo: FindUserShopEntity  //小店信息



    // Created on first use, and the same instance serves the order, wallet and shop requests for
    // the life of the fragment.
    private val viewModel by lazy {
        MineViewModel()
    }

    // reset() clears earlier bar settings before the chain applies them. The status bar and the
    // navigation bar both use the same color resource.
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarColorTransformEnable(false)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .navigationBarColor(R.color.color_0085f6)
            .statusBarColor(R.color.color_0085f6)
            .statusBarDarkFont(true)
            .init();
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    // Refreshes the whole header and starts the three requests on every resume. It also runs
    // whenever MineManager.refreshMine emits, because initData's observer calls this method
    // directly.
    override fun onResume() {
        super.onResume()
        //更新信息布局
        if (SPUtils.getInstance().getString("userId") == "" || SPUtils.getInstance().getString("userId") == null) {
            tv_no_login.visibility = View.VISIBLE
            user_name.visibility = View.GONE
            tv_phone.visibility = View.GONE
        } else {
            tv_no_login.visibility = View.GONE
            user_name.visibility = View.VISIBLE
            tv_phone.visibility = View.VISIBLE
        }

        //更新头像
        Glide.with(this).load(SPUtils.getInstance().getString("useravatarurl"))
            .error(R.mipmap.app_icon).into(iv_user_head)

        //更新手机号
        tv_phone.text = SPUtils.getInstance().getString("USERMOBILE")

        //更新姓名
        user_name.text = SPUtils.getInstance().getString("username")

        //更新订单情况
        viewModel.orderOverview(gson.toJson(MineOrderTotalCountBean()))
            .observe(this, Observer {
                // Badges are updated only when the reply's code is "0000"; any other reply, or a
                // null one, leaves the previous badge values on screen.
                if (it?.code == "0000") {
                    // Each badge hides only when its count string is exactly "0". For example,
                    // unpaid "3" shows the badge with the text 3. The comparison is on strings, so
                    // values such as "" or "00" still show the badge.
                    wait_pay_num.visibility = if (it.data.unpaid == "0") View.GONE else View.VISIBLE
                    wait_pay_num.text = it.data.unpaid
                    wait_good_send.visibility =
                        if (it.data.waitshipments == "0") View.GONE else View.VISIBLE
                    wait_good_send.text = it.data.waitshipments
                    wait_receive_num.visibility =
                        if (it.data.unconfirmed == "0") View.GONE else View.VISIBLE
                    wait_receive_num.text = it.data.unconfirmed
                    wait_uncomment_num.visibility =
                        if (it.data.evaluate == "0") View.GONE else View.VISIBLE
                    wait_uncomment_num.text = it.data.evaluate
                }
                // The dialog is dismissed on every reply, whether or not the code matched.
                dialog.dismiss()
            })

        //查询钱包信息
        loadWalletInfo(UserInfoManager.getUserId()!!)
        //小店入驻信息查询
        findUserShop(UserInfoManager.getUserId()!!, ShopInfoManager.getShopId())
    }

    // Grid setup runs here once. The refresh work lives in onResume, so MineManager.refreshMine
    // can trigger it without a lifecycle change.
    override fun initData() {
        super.initData()
        // With four columns, the ten top tiles fill rows of 4, 4 and 2, and the five bottom tiles
        // fill rows of 4 and 1.
        rc_mine.layoutManager = GridLayoutManager(context, 4)
        rc_mine.adapter = topAdapter
        topAdapter.setNewData(topData)

        rc_more.layoutManager = GridLayoutManager(context, 4)
        rc_more.adapter = bottomAdapter
        bottomAdapter.setNewData(bottomData)

        //数据刷新
        MineManager.refreshMine.observe(this, Observer {
            // Calling onResume by hand also runs super.onResume. It repeats the full header
            // refresh and starts new observers on fresh request LiveData.
            onResume()
        })
    }

    // Wires every click on the page. Order entries go through toOrderActivity; grid tiles are
    // handled by position.
    override fun setListener() {
        super.setListener()

        //全部订单
        all_order.setOnClickListener {
            // The tags used here are 0, 1, 2, 3 and 5. The pending-review entry opens its own
            // activity instead of an OrderActivity tab.
            toOrderActivity(0)
        }
        //待支付
        wait_pay_ll.setOnClickListener {
            toOrderActivity(1)
        }
        //待发货
        wait_send_ll.setOnClickListener {
            toOrderActivity(2)
        }
        //待收货
        wait_receive_ll.setOnClickListener {
            toOrderActivity(3)
        }
        //待评价
        wait_uncomment_ll.setOnClickListener {
            // This entry does its own login check because it starts WaitCommentActivity, not
            // OrderActivity through toOrderActivity.
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
            } else {
                startActivity(Intent(activity, WaitCommentActivity::class.java))
            }
        }
        //退换货
        ll_tuihuan.setOnClickListener {
            toOrderActivity(5)
        }

        //用户隐私政策
        tv_user_policy.setOnClickListener {
            WebViewPageManager.startWebViewPage(
                activity,
                "隐私权政策",
                "https://mall.shopdemo.example/h5/mine/policy.html"
            )
        }
        //用户协议
        tv_user_agreement.setOnClickListener {
            WebViewPageManager.startWebViewPage(
                activity,
                "用户协议",
                "https://mall.shopdemo.example/h5/mine/agreement.html"
            )
        }

        //去登录
        tv_no_login.setOnClickListener {
            UserInfoManager.startLoginPage()
        }

        // position is the index into topData, so each branch below must match that list's order.
        topAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                //砍价订单
                0 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        startActivity(
                            Intent(activity, CutPriceActivity::class.java)
                        )
                    }
                }
                //钱包
                1 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        // Until loadWalletInfo has received a reply with ret == 1, tapping the
                        // wallet tile silently does nothing.
                        if (!::walletInfo.isInitialized) {
                            return@setOnItemClickListener
                        }
                        // A state of 1 is treated as an opened wallet, the value walletOpen sets
                        // on success. With passwordState 1 the wallet page opens; with any other
                        // passwordState the pay-password setup page opens. Any other state calls
                        // walletOpen first.
                        if (walletInfo.data.state == 1) {
                            if (walletInfo.data.passwordState == 1) {
                                WebViewPageManager.startWebViewPage(
                                    activity,
                                    "钱包",
                                    H5Config.getWalletH5Url(
                                        UserInfoManager.getUserId(),
                                        UserInfoManager.getPhone()
                                    )
                                )
                            } else {
                                WebViewPageManager.startWebViewPage(
                                    activity,
                                    "设置支付密码",
                                    H5Config.getSetPayPasswordH5Url(
                                        UserInfoManager.getUserId(),
                                        UserInfoManager.getPhone()
                                    )
                                )
                            }
                        } else {
                            walletOpen(UserInfoManager.getUserId()!!)
                        }
                    }
                }
                //推荐专家
                2 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        if (!::findUserShopInfo.isInitialized) {
                            return@setOnItemClickListener
                        }
                        // isAudit "1" or "3" opens the audit-result page, which also receives
                        // failedCause. "2" opens the user's store page. "4" opens the application
                        // page. Any other value does nothing. Inside the "1"/"3" and "2" branches,
                        // isValid "1" opens the page and "2" only shows a toast. For example,
                        // isAudit "2" with isValid "2" gives just the toast.
                        val auditStatus: String = findUserShopInfo.data.resultShopUser.isAudit
                        if (auditStatus == "1" || auditStatus == "3") {
                            if (findUserShopInfo.data.resultShopUser.isValid == "1") {
                                WebViewPageManager.startWebViewPage(
                                    activity,
                                    "审核结果",
                                    H5Config.getCheckStatusH5Url(
                                        ShopInfoManager.getShopId(),
                                        UserInfoManager.getUserId(),
                                        UserInfoManager.getNickname(),
                                        findUserShopInfo.data.resultShopUser.isAudit,
                                        findUserShopInfo.data.resultShopUser.failedCause

                                    )
                                )
                            } else if (findUserShopInfo.data.resultShopUser.isValid == "2") {
                                // The toast tells the user their account is on the blacklist.
                                ToastUtils.showShort("您的账号在黑名单中")
                            }
                        } else if (auditStatus == "2") {
                            if (findUserShopInfo.data.resultShopUser.isValid == "1") {
                                WebViewPageManager.startWebViewPage(
                                    activity,
                                    "我的小店",
                                    H5Config.getUserStoreH5Url(
                                        ShopInfoManager.getShopId(),
                                        UserInfoManager.getUserId(),
                                        UserInfoManager.getNickname(),
                                        ""
                                    )
                                )
                            } else if (findUserShopInfo.data.resultShopUser.isValid == "2") {
                                ToastUtils.showShort("您的账号在黑名单中")
                            }
                        } else if (auditStatus == "4") {
                            // Unlike the other branches, the "4" branch opens the application page
                            // without checking isValid.
                            WebViewPageManager.startWebViewPage(
                                activity,
                                "申请开通",
                                H5Config.getRegisterH5Url(
                                    ShopInfoManager.getShopId(),
                                    UserInfoManager.getUserId(),
                                    UserInfoManager.getNickname(),
                                    UserInfoManager.getPhone()
                                )
                            )
                        }
                    }
                }
                //礼品卡
                3 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        startActivity(
                            Intent(activity, MyGiftCardActivity::class.java)
                        )
                    }

                }
                //优惠券
                4 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        startActivity(
                            Intent(activity, MyCouponActivity::class.java)
                        )
                    }
                }
                //领券中心
                5 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        startActivity(
                            Intent(activity, CouponListActivity::class.java)
                        )
                    }
                }

                //积分商城
                6 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        WebViewPageManager.startWebViewPage(
                            activity,
                            "积分商城",
                            H5Config.getIntegralMallH5Url(
                                ShopInfoManager.getShopId(),
                                UserInfoManager.getUserId(),
                                UserInfoManager.getUserAvatarUrl(),
                                UserInfoManager.getNickname()
                            )
                        )
                    }
                }
                //关注
                7 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        startActivity(Intent(activity, MyAttentionActivity::class.java))
                    }
                }
                //邀请得券
                8 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        startActivity(Intent(activity, MyInventInfoActivity::class.java))
                    }
                }
                //意见反馈
                9 -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                    } else {
                        startActivity(Intent(activity, FeedbackActivity::class.java))
                    }
                }

                else -> {}
            }
        }

        // None of the bottom tiles checks login; settings, the call dialog and the static web
        // pages are all open to guests.
        bottomAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                //设置
                0 -> {
                    startActivity(Intent(activity, SettingActivity::class.java))
                }
                //联系客服
                1 -> {
                    // Shows a confirmation dialog before any call is made.
                    callCustomer()
                }
                //合作加盟
                2 -> {
                    WebViewPageManager.startWebViewPage(
                        activity,
                        "合作加盟",
                        "https://mall.shopdemo.example/h5/mine/join-us.html?v=1.1"
                    )
                }
                //帮助
                3 -> {
                    WebViewPageManager.startWebViewPage(
                        activity,
                        "帮助",
                        "https://m.shopdemo.example/#/help"
                    )
                }
                //配送时间
                4 -> {
                    WebViewPageManager.startWebViewPage(
                        activity,
                        "配送时间",
                        "https://m.shopdemo.example/#/help/ca906c98682946b08d8dc3258ed73655"
                    )
                }
            }
        }

        //会员卡
        ll_member_card.setOnClickListener {
            // The member card page URL is built from the user id alone, after the same login gate
            // used by the other tiles.
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
            } else {
                WebViewPageManager.startWebViewPage(
                    activity,
                    "会员卡",
                    H5Config.getMemberCardH5Url(
                        UserInfoManager.getUserId()
                    )
                )
            }
        }
    }

    // tag is passed to OrderActivity as the "selectPosition" extra. A guest is sent to the login
    // page instead, and no order screen opens.
    private fun toOrderActivity(tag: Int) {
        if (UserInfoManager.isLogin()) {
            startActivity(
                Intent(activity, OrderActivity::class.java).putExtra(
                    "selectPosition", tag
                )
            )
        } else {
            UserInfoManager.startLoginPage()
        }
    }

    // Inflates a custom layout and shows it in a Material dialog. Both button listeners capture
    // the same callDialog variable. Setting it to null after dismissing makes repeated taps on
    // either button do nothing.
    private fun callCustomer() {
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_call, null, false)
        // activity!! requires the fragment to be attached when a bottom tile is tapped.
        var callDialog: AlertDialog? =
            MaterialAlertDialogBuilder(activity!!).setView(contentView).show()
        contentView.findViewById<TextView>(R.id.tv_call).setOnClickListener {
            if (callDialog != null) {
                callDialog?.dismiss()
                callDialog = null
                // ACTION_CALL dials directly and needs the CALL_PHONE runtime permission. The
                // dialog is already dismissed by this point, whichever branch runs next.
                val intent = Intent(Intent.ACTION_CALL)
                val data = Uri.parse("tel:" + "4000000000")
                intent.data = data
                if (ActivityCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.CALL_PHONE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    startActivity(intent)
                } else {
                    // When the permission is missing, this branch only requests it and does not
                    // start the call, so the user has to tap the tile again after granting it.
                    ActivityCompat.requestPermissions(
                        requireActivity(), arrayOf(Manifest.permission.CALL_PHONE), 1
                    );
                }
            }
        }

        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (callDialog != null) {
                callDialog?.dismiss()
                callDialog = null
            }
        }
    }

    //查询钱包信息
    private fun loadWalletInfo(userId: String) {
        // Only a reply with ret == 1 replaces walletInfo. A null reply or any other ret keeps the
        // previous value, which may still be uninitialized.
        viewModel.walletInfo(UserIdBean(userId))
            .observe(this, Observer {
                if (it != null) {
                    if (it.ret == 1) {
                        walletInfo = it
                    }
                }
            })
    }

    //钱包注册
    private fun walletOpen(userId: String) {
        // Reached only from the wallet tile, and only after its isInitialized check has passed, so
        // walletInfo already holds an object when this reply arrives.
        viewModel.walletOpen(
            UserIdBean(userId)
        ).observe(this, Observer {
            if (it != null) {
                if (it.ret == 1) {
                    // Marks the cached wallet as opened, so the next tap on the wallet tile goes
                    // straight to the wallet or password pages without waiting for a new wallet
                    // query.
                    walletInfo.data.state = 1
                    ToastUtils.showShort("钱包开通成功")
                    WebViewPageManager.startWebViewPage(
                        activity,
                        "设置支付密码",
                        H5Config.getSetPayPasswordH5Url(
                            UserInfoManager.getUserId(),
                            UserInfoManager.getPhone()
                        )
                    )
                } else {
                    // On failure, the server's errmsg is shown if present. A null errmsg shows
                    // nothing, and a null reply is ignored.
                    it.errmsg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            }
        })
    }

    //小店入驻信息查询
    private fun findUserShop(userId: String, shopId: String) {
        // The shop id comes from ShopInfoManager and the user id from onResume's caller. The pair
        // forms the request body.
        viewModel.findUserShop(
            FindUserShopBean(userId, shopId)
        ).observe(this, Observer {
            // Only code "0000" stores the result. Other replies leave findUserShopInfo unchanged,
            // so the recommend tile keeps its earlier data or stays inactive.
            if (it?.code == "0000") {
                findUserShopInfo = it
            }
        })
    }
}
