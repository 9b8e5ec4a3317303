/*
 * Single-field wrapper that bannerInfo turns into a JSON request body with Gson.
 */
package com.company.xiaojiuwo.ui.home

data class TypeInfo(
    var type: String
)
