/*
 * Paging request for the comment lists, defaulting to the stored user id, page 1 and 10 rows.
 */
package com.company.xiaojiuwo.ui.waitcomment

import com.company.xiaojiuwo.utils.SPUtils

class WaitCommentBean(
    var userId: String = SPUtils.getInstance().getString("userId").toString(),
    var pageNo: Int = 1,
    var pageSize: Int = 10
)
