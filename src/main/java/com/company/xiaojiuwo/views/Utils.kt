package com.company.xiaojiuwo.views

import android.content.Context
import android.content.res.Resources

object Utils {

    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Screen width in pixels; a null context (a detached fragment's activity) reads the system
     * metrics.
     */
    fun screenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
