/*
 * Request that carries only the orderId of the order to pay.
 */
package com.company.xiaojiuwo.ui.cutprice

class CutPayNowBean(
    var orderId: String
)
