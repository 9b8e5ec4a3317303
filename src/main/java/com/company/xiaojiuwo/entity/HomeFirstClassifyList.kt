/*
 * Holds the home screen's first-level categories as parsed; HomeTopAdapter shows each one's name
 * and thumbnail.
 */
package com.company.xiaojiuwo.entity

data class HomeFirstClassifyList(
    val code: String,
    val data: Data
) {
    class Data(
        val firstClassifyList: List<FirstClassify>
    ) {
        class FirstClassify(
            val firstClassifyId: String,
            val firstClassifyName: String,
            val firstClassifyThumb: String
        )
    }
}
