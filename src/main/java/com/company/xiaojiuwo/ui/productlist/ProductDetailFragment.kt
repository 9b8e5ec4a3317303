package com.company.xiaojiuwo.ui.productlist

/**
 * Argument bundle key; ProductEvaluationFragment declares its own key with the same value.
 */
private const val ARG_PARAM1 = "commodityId"
