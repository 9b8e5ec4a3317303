/*
 * Shows an invitation QR code for the current shop and the number of invited members. init reads
 * shopname, shopID and userId from SPUtils and encodes a login URL carrying shopId, userId and
 * from=android into a 400×400 QR bitmap, which it displays. It then requests the invite list
 * through MineViewModel while a loading dialog is visible. The bitmap field is shared with
 * setListener, whose save button passes it to DownloadSaveImg. The other listeners close the
 * screen, open MyInventListActivity, or add this activity to App.findList before opening
 * SelectShopActivity.
 */
package com.company.xiaojiuwo.ui.mine

import android.content.Intent
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.selectshop.SelectShopActivity
import com.company.xiaojiuwo.utils.DownloadSaveImg
import com.company.xiaojiuwo.utils.SPUtils
import com.company.xiaojiuwo.utils.ZXingUtils
import com.company.xiaojiuwo.views.ToolBar
import com.gyf.immersionbar.ImmersionBar

/**
 * 我的邀请信息
 */
class MyInventInfoActivity : BaseActivity() {

    val viewModel by lazy { MineViewModel() }
    override fun setContentView(): Int {
        return R.layout.activity_my_invent_info
    }

    override fun initBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .keyboardEnable(false)
            .statusBarColor(R.color.color_2cafd2)
            .navigationBarColor(R.color.color_0085f6)
            .init()
    }

    override fun init() {
        findViewById<TextView>(R.id.tv).text = "邀请成功后,该用户为${SPUtils.instance.getString("shopname")}门店会员"
        findViewById<TextView>(R.id.tv_shop).text = "当前门店:${SPUtils.instance.getString("shopname")}"
        //生成邀请二维码
        bitmap = ZXingUtils.createQRImage(
            "http://m.shop.example/#/login" + "?shopId=" + SPUtils.instance.getString("shopID") + "&userId=" + SPUtils.instance.getString("userId") + "&from=android",
            400,
            400
        )
        findViewById<ImageView>(R.id.iv_scan).setImageBitmap(bitmap)
        // The observer dismisses the dialog whatever the result, so a null response or a ret other
        // than 1 still closes it but leaves the count unchanged.
        dialog.show()
        viewModel.myInventList(gson.toJson(MyInventBean())).observe(this, Observer {
            if (it != null && it.ret == 1) {
                // The count here is the size of userList, whereas MyInventListActivity shows the
                // server's userSize field.
                findViewById<TextView>(R.id.tv_count).text = it.data.userList.size.toString()
            }
            dialog.dismiss()
        })

    }

    /**
     * Assigned in init. The save listener checks isInitialized, so a tap before assignment does
     * nothing instead of throwing.
     */
    lateinit var bitmap: Bitmap

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }
        //已邀会员查看
        findViewById<TextView>(R.id.tv_check).setOnClickListener {
            startActivity(Intent(this, MyInventListActivity::class.java))
        }
        //保存二维码至相册
        findViewById<TextView>(R.id.tv_add_address).setOnClickListener {
            if (this::bitmap.isInitialized) {
                DownloadSaveImg.saveFile(this, bitmap)
            }
        }
        //切换门店
        findViewById<TextView>(R.id.tv_shop).setOnClickListener {
            App.findList.add(this)
            startActivity(Intent(this, SelectShopActivity::class.java))
        }
    }
}
