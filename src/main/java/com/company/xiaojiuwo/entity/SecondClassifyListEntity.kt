/*
 * Holds a response whose Data lists SecondClassify entries, each with an id, name and photo.
 */
package com.company.xiaojiuwo.entity

data class SecondClassifyListEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    /**
     * Nested classes compare by identity, unlike the outer data class.
     */
    class Data(
        val secondClassifyList: List<SecondClassify>
    ) {
        class SecondClassify(
            val isNewRecord: Boolean,
            val secondClassifyId: String,
            val secondClassifyName: String,
            val secondClassifyPhoto: String
        )
    }
}
