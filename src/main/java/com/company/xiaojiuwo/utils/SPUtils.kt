package com.company.xiaojiuwo.utils

import android.content.Context
import android.content.SharedPreferences
import com.company.xiaojiuwo.App

/**
 * Key-value settings of the app (login, shop and city), kept in one SharedPreferences file.
 */
class SPUtils private constructor() {

    companion object {
        @JvmField
        val instance = SPUtils()

        fun getInstance(): SPUtils = instance
    }

    private val sp: SharedPreferences
        get() = App.context!!.getSharedPreferences("sp_config", Context.MODE_PRIVATE)

    /**
     * "" when the key was never written.
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun put(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }
}
