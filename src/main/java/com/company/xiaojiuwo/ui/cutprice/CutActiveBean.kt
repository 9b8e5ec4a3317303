/*
 * Paging request parameters: the page number, a page size of 10 and the stored userId.
 */
package com.company.xiaojiuwo.ui.cutprice

import com.company.xiaojiuwo.utils.SPUtils

class CutActiveBean(
    var page: Int = 0,
    var page_size: Int = 10,
    var userId: String = SPUtils.getInstance().getString("userId").toString()
)
