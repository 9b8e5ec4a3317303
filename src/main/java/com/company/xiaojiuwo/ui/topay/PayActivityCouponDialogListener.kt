package com.company.xiaojiuwo.ui.topay

//_________________________
//  红包对话框监听
//_________________________
/**
 * Holds the checkout screen for the coupon dialog's cancel and item-click listeners, which read and
 * change its coupon state through activity.
 */
open class PayActivityCouponDialogListener(val activity: PayActivity)
