package com.company.xiaojiuwo

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.company.xiaojiuwo.ui.SplashActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start command (README): the host's part only. Starts the backend stand-in, boots .App,
 * shows the launcher activity, skips the intro and allows the permissions asked for as a
 * first-time user would, then shows MainActivity's five tabs, writing a PNG of each screen
 * under target/screens where the machine's native graphics load (-Dgraphics=NATIVE, x86_64).
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shot(splash, "1-splash")
        click(splash.findViewById<View>(R.id.tv_jump))
        val started = shadowOf(splash).nextStartedActivity
        // the user allows what MainActivity asks for (location, phone state, storage)
        shadowOf(splash.application).grantPermissions(*splash.packageManager
            .getPackageInfo(splash.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().visible().get()
        settle(3000)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        for (i in 0 until nav.menu.size()) {
            nav.selectedItemId = nav.menu.getItem(i).itemId
            settle(1500)
            shot(main, "${i + 2}-main-tab$i")
        }
    }

    private fun shot(activity: Activity, name: String) {
        println("shown: $name (${activity.javaClass.simpleName})")
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
