/*
 * Mutable row holder with an Int icon, a name and optional score text.
 */
package com.company.xiaojiuwo.ui.mine

class MineItemBean(
    var icon: Int,
    var name: String,
    var score: String = ""
)
