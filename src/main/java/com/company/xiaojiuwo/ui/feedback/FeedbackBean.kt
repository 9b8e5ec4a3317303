/*
 * Feedback request body: name and mobile come from SPUtils when created, and the caller supplies
 * content.
 */
package com.company.xiaojiuwo.ui.feedback

import com.company.xiaojiuwo.utils.SPUtils

class FeedbackBean(
        var userName: String = SPUtils.getInstance().getString("username").toString(),
        var mobile: String = SPUtils.getInstance().getString("USERMOBILE").toString(),
        var content: String,
        var type: String = "3"

)
