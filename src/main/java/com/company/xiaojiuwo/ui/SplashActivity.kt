/*
 * Shows a paged intro on first launch and then hands off to MainActivity. BaseActivity.onCreate
 * calls resetTheme, the layout id, initBar, init and setListener in that order, so views and the
 * pager exist before listeners attach. init reads the "isNotFirst" flag and opens MainActivity
 * when it is set. Otherwise each page change updates the status bar colour, the three indicator
 * views and the caption. Either button writes the flag before leaving.
 */
package com.company.xiaojiuwo.ui

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.adapter.SplashAdapter
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SPUtils
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity() {
    // Called by BaseActivity before the layout is inflated, so AppTheme applies to the splash
    // views.
    override fun resetTheme() {
        super.resetTheme()
        setTheme(R.style.AppTheme)
    }

    // Sets light status bar text. The page callback in init then resets the bar with a colour for
    // each page.
    override fun initBar() {
        ImmersionBar.with(this)
            .reset()
            .statusBarDarkFont(false)
            .fitsSystemWindows(true)
            .keyboardEnable(false)
            .navigationBarColor(R.color.color_0085f6)
            .init()
    }

    override fun setContentView(): Int {
        return R.layout.activity_splash
    }

    val adapter by lazy { SplashAdapter() }
    // Caption for each page, read by pager position, so page 0 shows the first entry.
    var titles = arrayListOf(
        "百家门店，一键下单", "品质保证，酒真不贵", "生活优选，应有尽有"
    )


    override fun init() {
        // The default of false means a fresh install, with no stored flag, sees the intro.
        if (SPUtils.getInstance().getBoolean("isNotFirst", false)) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        vp_splash.adapter = adapter
        vp_splash.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 2 is the last page. Only there does tv_go appear, and the ll group is
                // hidden.
                if (position == 2) {
                    tv_go.visibility = View.VISIBLE
                    ll.visibility = View.GONE
                } else {
                    tv_go.visibility = View.GONE
                    ll.visibility = View.VISIBLE
                }
                tv_desc.text = titles[position]
                // Each branch resets ImmersionBar with that page's status bar colour and marks one
                // indicator as selected. For example, position 1 selects v2 and unselects v1 and
                // v3.
                when (position) {
                    0 -> {
                        ImmersionBar.with(this@SplashActivity)
                            .reset()
                            .statusBarColor(R.color.color_43b2ff)
                            .statusBarDarkFont(false)
                            .init()
                        v1.setBackgroundResource(R.drawable.splasn_select)
                        v2.setBackgroundResource(R.drawable.splasn_unselect)
                        v3.setBackgroundResource(R.drawable.splasn_unselect)
                    }
                    1 -> {
                        ImmersionBar.with(this@SplashActivity)
                            .reset()
                            .statusBarColor(R.color.color_d162d1)
                            .statusBarDarkFont(false)
                            .init()
                        v2.setBackgroundResource(R.drawable.splasn_select)
                        v1.setBackgroundResource(R.drawable.splasn_unselect)
                        v3.setBackgroundResource(R.drawable.splasn_unselect)
                    }
                    2 -> {
                        ImmersionBar.with(this@SplashActivity)
                            .reset()
                            .statusBarColor(R.color.color_f98069)
                            .statusBarDarkFont(false)
                            .init()
                        v3.setBackgroundResource(R.drawable.splasn_select)
                        v2.setBackgroundResource(R.drawable.splasn_unselect)
                        v1.setBackgroundResource(R.drawable.splasn_unselect)
                    }
                }


            }
        })
    }

    override fun setListener() {
        super.setListener()
        // Skipping and finishing store the same flag, so the check in init routes later launches
        // straight to MainActivity.
        tv_jump.setOnClickListener {
            SPUtils.getInstance().put("isNotFirst", true)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        tv_go.setOnClickListener {
            SPUtils.getInstance().put("isNotFirst", true)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }


}
