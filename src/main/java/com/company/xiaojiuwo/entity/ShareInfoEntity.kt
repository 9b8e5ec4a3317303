/*
 * Groups title, desc, imageUrl and linkUrl as four non-nullable Strings that compare by value.
 */
package com.company.xiaojiuwo.entity

data class ShareInfoEntity(
        val title: String,
        val desc: String,
        val imageUrl: String,
        val linkUrl: String
)
