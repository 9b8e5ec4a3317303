/*
 * Keeps the signed-in user's details in SPUtils storage under four keys. saveUserInfo writes them
 * after login, clearUserInfo blanks them on logout, and the getters and isLogin read them back.
 * Login state depends only on whether the stored userId is non-empty.
 */
package com.company.xiaojiuwo.manager

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.entity.UserEntity
import com.company.xiaojiuwo.ui.logandregister.LoginActivity
import com.company.xiaojiuwo.utils.SPUtils

object UserInfoManager {
    var loginInfo: MutableLiveData<UserEntity> = MutableLiveData()

    /**
     * 登录成功后保存用户信息
     */
    fun saveUserInfo(data: UserEntity) {
        SPUtils.getInstance().put("userId", data.userId)
        // When nickname is null, mobile is stored instead, so users without a nickname get their
        // phone number under username.
        SPUtils.getInstance().put("username", data.nickname ?: data.mobile)
        SPUtils.getInstance().put("USERMOBILE", data.mobile)
        SPUtils.getInstance().put("useravatarurl", data.avatarUrl)
    }

    /**
     * 退出登录时清除用户信息
     */
    fun clearUserInfo() {
        // Keys are overwritten with empty strings rather than removed, and isLogin reads an empty
        // userId as logged out.
        SPUtils.getInstance().put("userId", "")
        SPUtils.getInstance().put("username", "")
        SPUtils.getInstance().put("USERMOBILE", "")
        SPUtils.getInstance().put("useravatarurl", "")
        //将购物车数量置空
        ShoppingCarCountManager.count.postValue("0")
    }

    fun isLogin():Boolean{
        return SPUtils.getInstance().getString("userId")!!.isNotEmpty()
    }

    fun startLoginPage() {
        App.currentActivity?.startActivity(Intent(App.currentActivity, LoginActivity::class.java))
    }

    fun getUserId():String? {
        return SPUtils.getInstance().getString("userId")
    }

    fun getNickname():String? {
        // An empty stored name also falls back to the phone number.
        if (SPUtils.getInstance().getString("username").isNullOrEmpty()){
            return getPhone()
        }else{
            return SPUtils.getInstance().getString("username")
        }
    }

    fun getPhone():String? {
        return SPUtils.getInstance().getString("USERMOBILE")
    }

    fun getUserAvatarUrl():String? {
        return SPUtils.getInstance().getString("useravatarurl")
    }

}
