/*
 * Lets a user rate a purchased item and write a review, then submits it. init reads the order and
 * item fields from the intent, fills the header views and copies those fields into commitData,
 * then loads the existing grades and merchant details for the order. setListener wires the rating
 * bars to write into commitData, keeps a character counter and, on publish, sends commitData
 * through the view model. Because the load callback writes logisticsGrade and merchantGrade, any
 * rating changed before that response arrives is overwritten.
 */
package com.company.xiaojiuwo.ui.waitcomment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.ToolBar
import per.wsj.library.AndRatingBar

class ToAddCommentActivity : BaseActivity() {
    /**
     * One request object filled in by init, the load callback and the rating listeners, then sent
     * whole on publish.
     */
    var commitData = AddCommentBean()
    val viewModel: WaitCommentModel by lazy {
        WaitCommentModel()
    }
    var orderId = "";
    var commodityName = ""
    var commodityId = ""
    var commodityPhoto = ""
    override fun setContentView(): Int {
        return R.layout.activity_to_add_comment
    }

    override fun init() {
        // The !! makes a missing extra throw when the screen opens; only spec is read as nullable.
        orderId = intent.getStringExtra("orderId")!!
        commodityName = intent.getStringExtra("commodityName")!!
        commodityId = intent.getStringExtra("commodityId")!!
        commodityPhoto = intent.getStringExtra("commodityPhoto")!!
        val spec = intent.getStringExtra("spec")
        findViewById<TextView>(R.id.tv_type).text = "1x$spec"
        Glide.with(this)
            .load("http://shop.example/$commodityPhoto")
            .into(findViewById<ImageView>(R.id.iv_product))
        findViewById<TextView>(R.id.tv_name).text = commodityName

        commitData.orderId = orderId
        commitData.commodityName = commodityName
        commitData.commodityId = commodityId
        commitData.commodityPhoto = commodityPhoto

        // The dialog stays up until the observer fires, and it is dismissed on every response,
        // whether or not it succeeded.
        dialog.show()
        viewModel.isEvaluate(orderId).observe(this, Observer {
            // Only code "0000" counts as success. On any other code commitData keeps its defaults
            // and the transport rating row stays as the layout sets it.
            if (it?.code == "0000") {
                commitData.logisticsGrade = it.data.logisticsGrade
                commitData.merchantId = it.data.merchantId
                // If the server sends an empty merchant grade, "5.0" is submitted unless the user
                // moves the service bar.
                var merchantGrade= "5.0"
                if(it.data.merchantGrade.isNotEmpty()){
                    merchantGrade =it.data.merchantGrade
                }
                commitData.merchantGrade = merchantGrade
                commitData.merchantName = it.data.merchantName
                commitData.isEvaluate = it.data.isEvaluate
                commitData.deliveryType = it.data.deliveryType
                // A deliveryType of "1" shows the logistics rating. Any other value hides it, but
                // the server's logisticsGrade is still submitted.
                if (it.data.deliveryType == "1"){
                    findViewById<TextView>(R.id.tv_trans).visibility = View.VISIBLE
                    findViewById<AndRatingBar>(R.id.trans_rank).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tv_trans).visibility = View.GONE
                    findViewById<AndRatingBar>(R.id.trans_rank).visibility = View.GONE
                }
            }
            dialog.dismiss()
        })
    }

    override fun setListener() {
        super.setListener()
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener { finish() }
        findViewById<EditText>(R.id.et_info).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the current length against 50, so typing "abc" gives "3/50". This counter does
            // not enforce the limit.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_count).text = "0/50"
                } else {
                    findViewById<TextView>(R.id.tv_count).text = "${s.toString().length}/50"
                }
            }

        })
        // The rating is a Float, so four stars are stored as "4.0".
        findViewById<AndRatingBar>(R.id.estimate_rank).setOnRatingChangeListener { _, rating ->
            println(rating)
            commitData.communityGrade = rating.toString()
        }
        findViewById<AndRatingBar>(R.id.service_rank).setOnRatingChangeListener { _, rating ->
            commitData.merchantGrade = rating.toString()
        }
        findViewById<AndRatingBar>(R.id.trans_rank).setOnRatingChangeListener { _, rating ->
            commitData.logisticsGrade = rating.toString()
        }
        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            if (findViewById<EditText>(R.id.et_info).text.isNullOrEmpty()) {
                ToastUtils.showShort("请填写评论信息")
                return@setOnClickListener
            }
            // Supplies a fallback image when no user photo is present.
            if (commitData.userPhoto.isNullOrEmpty()){
                //没图片时给个默认图
                commitData.userPhoto = "http://shop.example/userfiles/1/images/cms/article/2019/08/20200611124740.png"
            }
            commitData.evaluationContent = findViewById<EditText>(R.id.et_info).text.toString()
            dialog.show()
            viewModel.addCommentInfo(commitData).observe(this, Observer {
                // The server's message is shown for both success and failure.
                if (it?.msg != null) {
                    ToastUtils.showShort(it.msg)
                }
                dialog.dismiss()
                // Only success closes the screen. After a failure the user stays here and can
                // publish again with the same commitData.
                if (it?.code == "0000") {
                    finish()
                }
            })


        }
    }

}
