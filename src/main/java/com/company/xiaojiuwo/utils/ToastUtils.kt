/*
 * Shows short, centred messages through one shared Toast created lazily from App.context, so each
 * call reuses that toast and swaps its text.
 */
package com.company.xiaojiuwo.utils

import android.view.Gravity
import android.widget.Toast
import com.company.xiaojiuwo.App

object ToastUtils {
    var toast: Toast? = null

    fun showShort(s: String) {
        // Created only once, so later calls change the text of the same toast.
        if (toast == null) {
            toast = Toast.makeText(App.context, "", Toast.LENGTH_SHORT)
        }
        toast?.setText(s)
        toast?.setDuration(Toast.LENGTH_SHORT)
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }


}
