/*
 * Starts the app under Robolectric as a launcher would. It resolves the launch intent from the
 * package manager, builds whatever activity the manifest names and runs the main looper so the
 * browse fragment fills its rows. It then walks the rows, printing each header and each item's
 * title, or the banner count and flash news for the carousel item. Last, it draws the window into
 * a PNG. What it prints depends on the home data shipped in assets.
 */
package com.tellemex.namcitychannel

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ListRow
import com.tellemex.namcitychannel.model.HomeContentModel
import com.tellemex.namcitychannel.model.VideoModel
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start, not a test: Robolectric, the host here, starts the app from the manifest's launcher
 * activity; this prints what the home screen shows and writes target/home.png.
 * Run it with: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AppHost {
    @Test
    fun start() {
        // The host's part: a device creates the manifest's providers, Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        // The !! ends the run at once if the manifest declares no launcher activity for this
        // package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<FragmentActivity>
        // setup() takes the activity through create, start and resume, so the fragment has already
        // built its rows.
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        // Three seconds of simulated main-looper time let queued main-thread work run before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val home = activity.supportFragmentManager.findFragmentById(R.id.main_browse_fragment) as BrowseSupportFragment
        println(home.title)
        // Each row is cast to ListRow, so a row of any other kind would fail the run here.
        for (i in 0 until home.adapter.size()) {
            val row = home.adapter.get(i) as ListRow
            println("${row.headerItem.name}:")
            for (j in 0 until row.adapter.size()) {
                when (val item = row.adapter.get(j)) {
                    is VideoModel -> println("  ${item.title}")
                    is HomeContentModel -> println("  ${item.banners.size} banners, flash news: ${item.scrolle_news}")
                }
            }
        }

        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which follows the screen set by the
        // @Config qualifiers.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory of the test run.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/home.png")
    }
}
