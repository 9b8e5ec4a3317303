/*
 * Holds a list of Column id and name pairs under Data, beside an Int ret.
 */
package com.company.xiaojiuwo.entity

data class HelpEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val columns: List<Column>
    ) {
        class Column(
            val id: String,
            val name: String
        )
    }
}
