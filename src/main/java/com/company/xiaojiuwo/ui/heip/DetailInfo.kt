/*
 * Request body that carries the help column id for HelpViewModel.helpDetail.
 */
package com.company.xiaojiuwo.ui.heip

@Deprecated("原生帮助模块废弃，已使用H5实现代替")
data class DetailInfo(var column_id:String)
