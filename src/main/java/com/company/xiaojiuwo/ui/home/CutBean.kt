/*
 * Paging parameters that default to page 0 with ten items per page.
 */
package com.company.xiaojiuwo.ui.home

data class CutBean(
    var page: Int = 0,
    var page_size: Int = 10
)
