/*
 * Settings screen: init shows the app version, the cache size, and a logout entry only when logged
 * in, and setListener wires the taps. The address entry opens AddressListActivity or the login
 * page. Logout confirms in a dialog, then clears stored user info and closes the screen.
 * Clear-cache empties the cache through DataCleanManager and resets the size label.
 */
package com.company.xiaojiuwo.ui.setting

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.utils.DataCleanManager
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.ToolBar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SettingActivity: BaseActivity() {
    override fun setContentView(): Int = R.layout.activity_setting

    override fun init() {
        findViewById<ToolBar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_logout).run {
            // Computed once from the login state at init; nothing else in this class recomputes
            // it.
            visibility = if (UserInfoManager.isLogin()) View.VISIBLE else View.GONE
        }

        // Flags 0 ask for no extra package data, since only versionName is read.
        findViewById<TextView>(R.id.version_code).text =
            packageManager.getPackageInfo(packageName,0).versionName


        // Filled from DataCleanManager at startup and overwritten with "0M" after a clear.
        findViewById<TextView>(R.id.tv_size).text =
            DataCleanManager.getTotalCacheSize(this)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_location).setOnClickListener {
            if (UserInfoManager.isLogin()){
                startActivity(Intent(this@SettingActivity,AddressListActivity::class.java))
            } else { //没登录
                UserInfoManager.startLoginPage()
            }
        }

        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            //退出登录的确认框
            val dialogView = LayoutInflater.from(this@SettingActivity).inflate(R.layout.dialog_log_out,null,false)
            val dialogBuilder = MaterialAlertDialogBuilder(this@SettingActivity)
            // Held in a nullable var that both buttons share, so setting it to null after dismiss
            // makes a repeated tap do nothing.
            var logoutDialog: AlertDialog? = dialogBuilder.setView(dialogView).show()
            dialogView.findViewById<TextView>(R.id.cancel_login).setOnClickListener {
                if (logoutDialog != null){
                    logoutDialog?.dismiss()
                    logoutDialog= null
                }
            }
            dialogView.findViewById<TextView>(R.id.confirm_auto_login).setOnClickListener {
                // Dismiss runs before clearUserInfo and finish, so the dialog is closed before the
                // activity ends.
                if (logoutDialog != null){ // 关闭对话框
                    logoutDialog?.dismiss()
                    logoutDialog= null
                    //清除本地的用户信息
                    UserInfoManager.clearUserInfo()
                    finish()
                }
            }
        }

        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            // 清理缓存
            dialog.show()
            if (DataCleanManager.clearAllCache(this)) {//成功，则提示：已经清理完毕，并把页面文字剩0M
                ToastUtils.showShort("清理完成")
                findViewById<TextView>(R.id.tv_size).text = "0M"
                dialog.dismiss()
            } else {
                // When clearAllCache returns false, the same toast and "0M" label run after 500 ms
                // through the view's message queue, and the dialog closes only then.
                findViewById<TextView>(R.id.tv_clear).postDelayed({
                    ToastUtils.showShort("清理完成")
                    findViewById<TextView>(R.id.tv_size).text = "0M"
                    dialog.dismiss()
                }, 500)
            }
        }
    }
}
