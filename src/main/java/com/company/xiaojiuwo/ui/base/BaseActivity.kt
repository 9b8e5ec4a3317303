/*
 * Shared activity base that fixes the startup order and adds common behaviour. onCreate runs
 * resetTheme, inflates the id from the abstract setContentView(), then runs initBar, init and
 * setListener. Subclasses can therefore use views in init and attach handlers in setListener.
 * Touches that land outside a focused EditText hide the soft keyboard, and resume and pause are
 * reported to Umeng analytics. Gson and the loading dialog are created only on first access.
 */
package com.company.xiaojiuwo.ui.base

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.HkDialogLoading
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

abstract class BaseActivity : AppCompatActivity() {
    val gson: Gson by lazy { Gson() }
    val dialog by lazy { HkDialogLoading(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so a theme set there affects the inflated layout.
        resetTheme()
        setContentView(setContentView())
        initBar()
        init()
        setListener()

    }

    //主题设置
    open fun resetTheme() {

    }

    //绑定布局
    abstract fun setContentView(): Int

    //初始化
    abstract fun init()

    //设置点击事件
    open fun setListener() {

    }

    //沉浸式状态栏
    open fun initBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)

            .fitsSystemWindows(true)
            .keyboardEnable(false)
            .navigationBarColor(R.color.color_0085f6)
            .init()
    }

    //返回整体布局判定键盘
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Keyboard hiding is checked only on ACTION_DOWN. Later events of the gesture go to the
        // window directly, and fall back to onTouchEvent when no view consumes them.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (isShouldHideInput(v, ev)) {
                val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                im.hideSoftInputFromWindow(v?.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * 判定输入法依赖view
     */
    open fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Returns true only when an EditText has focus and the touch lies outside its window
        // bounds. For example, a view at (100,200) sized 300x50 with a touch at (50,220) gives
        // true. The comparisons are strict, so a touch exactly on an edge counts as outside.
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom: Int = top + v.height
            val right: Int = left + v.width
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this);
    }
}
