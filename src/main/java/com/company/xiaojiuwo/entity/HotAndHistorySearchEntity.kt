/*
 * Search suggestions as parsed: mutable history and hot lists of seekContent strings.
 */
package com.company.xiaojiuwo.entity

data class HotAndHistorySearchEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val historyList: MutableList<Hot>,
        val hotList: MutableList<Hot>
    ) {
        class Hot(
            val seekContent: String
        )
    }
}
