/*
 * Request body that carries the help type sent to HelpViewModel.help; HelpActivity passes "2".
 */
package com.company.xiaojiuwo.ui.heip

@Deprecated("原生帮助模块废弃，已使用H5实现代替")
data class HelpTypeBean(
    var type: String
)
