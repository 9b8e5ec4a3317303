/*
 * Shared fragment base that inflates getLayoutId() without attaching it to the container. In
 * onViewCreated it then runs initImmersionBar, initData and setListener in that order. The
 * overridden onSaveInstanceState stores nothing. Resume and pause are reported to Umeng analytics.
 */
package com.company.xiaojiuwo.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.HkDialogLoading
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment() {
    val gson: Gson by lazy { Gson() }
    /**
     * Uses activity!!, so the first access must happen while the fragment is attached, otherwise
     * it throws.
     */
    val dialog: HkDialogLoading by lazy { HkDialogLoading(activity!!) }

    //Fragment状态保存
    override fun onSaveInstanceState(outState: Bundle) {

    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * The false argument leaves attaching the returned view to the fragment framework.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 初始化当前根布局，但是不要依附到container
        return inflater.inflate(getLayoutId(), container, false)
    }


    /**
     * Unlike BaseActivity.initBar, this enables keyboard handling and disables status bar colour
     * transform.
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarColorTransformEnable(false)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .navigationBarColor(R.color.color_0085f6)
            .statusBarDarkFont(true)
            .init()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
        //初始化视图以及数据
        initData()

        setListener()
    }


    /**
     * 初始化数据
     */
    open protected fun initData() {}

    open protected fun setListener() {}

    override fun onResume() {
        super.onResume()
        // requireContext throws if the fragment is detached.
        MobclickAgent.onResume(requireContext())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(requireContext())
    }
}
