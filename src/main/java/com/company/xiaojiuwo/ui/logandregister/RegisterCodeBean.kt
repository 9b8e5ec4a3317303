/*
 * Pairs a mobile number with a session string in one mutable holder.
 */
package com.company.xiaojiuwo.ui.logandregister

class RegisterCodeBean(
    var mobile: String,
    var session: String
)
