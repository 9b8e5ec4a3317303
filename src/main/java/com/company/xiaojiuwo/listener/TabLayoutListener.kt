package com.company.xiaojiuwo.listener

import com.google.android.material.tabs.TabLayout

/**
 * TabLayout listener with empty callbacks, so a screen overrides only what it needs.
 */
open class TabLayoutListener : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
