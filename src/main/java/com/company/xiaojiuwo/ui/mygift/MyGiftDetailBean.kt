/*
 * Request body for the gift detail call, serialized to JSON and carrying only the gift id.
 */
package com.company.xiaojiuwo.ui.mygift

data class MyGiftDetailBean(
    var id: String
)
