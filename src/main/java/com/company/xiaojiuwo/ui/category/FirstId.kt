/*
 * Holds a single mutable firstClassifyId string as a data class.
 */
package com.company.xiaojiuwo.ui.category

data class FirstId(var firstClassifyId: String)
