/*
 * Wraps a single mobile number string in a mutable class.
 */
package com.company.xiaojiuwo.ui.logandregister

class GetCodeBean(var mobile: String)
