/*
 * Wraps a single content String in Data, beside an Int ret.
 */
package com.company.xiaojiuwo.entity

data class HelpDetailEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val content: String
    )
}
