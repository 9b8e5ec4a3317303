/*
 * Robolectric tests for SplashActivity. The "isNotFirst" flag in SPUtils decides whether the
 * three-page guide shows or MainActivity opens at once.
 */
package com.company.xiaojiuwo

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.ui.SplashActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SplashTest : AppTest() {

    @Test
    fun skipStoresFirstStartAndOpensMain() {
        val splash = launch(SplashActivity::class.java).get()
        // The guide has 3 pages.
        assertEquals(3, splash.findViewById<ViewPager2>(R.id.vp_splash).adapter!!.itemCount)
        click(splash.findViewById<View>(R.id.tv_jump))
        // Tapping skip stores the flag before MainActivity opens.
        assertTrue(SPUtils.getInstance().getBoolean("isNotFirst", false))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterStartGoesStraightToMain() {
        // With the flag already set, no guide appears: MainActivity starts and the splash screen
        // finishes.
        SPUtils.getInstance().put("isNotFirst", true)
        val splash = launch(SplashActivity::class.java).get()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
