/*
 * Starts the app through its launcher intent and checks the home screen built from the shipped
 * home data. It covers the banner item, the three row headers, and each row listing its Constants
 * list in order. It also checks which player, INDEX and VIDEO_TYPE a chosen entry receives. A
 * click is simulated by calling the fragment's listener with the row, which is what play() routes
 * on. The resulting intent is read from Robolectric's record of started activities instead of
 * being launched.
 */
package com.tellemex.namcitychannel

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ListRow
import com.tellemex.namcitychannel.model.HomeContentModel
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: FragmentActivity
    private lateinit var home: BrowseSupportFragment

    private fun startFromLauncher() {
        // The host's part: a device creates the manifest's providers, Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<FragmentActivity>
        activity = Robolectric.buildActivity(screen, launch).setup().get()
        home = activity.supportFragmentManager.findFragmentById(R.id.main_browse_fragment) as BrowseSupportFragment
    }

    /**
     * Null view holders are passed because the listener only looks at the item and the row.
     */
    private fun choose(rowIndex: Int, itemIndex: Int): Intent {
        val row = home.adapter.get(rowIndex) as ListRow
        home.onItemViewClickedListener.onItemClicked(null, row.adapter.get(itemIndex), null, row)
        // nextStartedActivity takes the oldest recorded intent off the queue, so each choose call
        // returns the intent from its own click.
        return shadowOf(activity).nextStartedActivity
    }

    private fun titles(rowIndex: Int): List<String?> {
        val row = (home.adapter.get(rowIndex) as ListRow).adapter
        return (0 until row.size()).map { (row.get(it) as VideoModel).title }
    }

    @Test
    fun showsShippedRowsAndOpensTheChosenLiveChannel() {
        startFromLauncher()

        // Row 0 holds the whole home model as its only item, not a VideoModel.
        val banners = (home.adapter.get(0) as ListRow).adapter.get(0) as HomeContentModel
        assertEquals(2, banners.banners.size)
        assertFalse(banners.scrolle_news.isNullOrEmpty())
        assertEquals(listOf("Live TV", "Videos", "Radio"), (1..3).map { (home.adapter.get(it) as ListRow).headerItem.name })
        // These titles come from the shipped home data, so changing that asset changes this
        // expectation.
        assertEquals(listOf("City TV", "City News", "City Sport"), titles(1))
        assertEquals(Constants.liveChannelList.map { it.title }, titles(1))
        assertEquals(Constants.videosList.map { it.title }, titles(2))
        assertEquals(Constants.radioList.map { it.title }, titles(3))

        // Row 1 lists liveChannelList in order, so its item 1 must arrive as INDEX 1 together with
        // the live VIDEO_TYPE.
        val intent = choose(1, 1)
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("INDEX", -1))
        assertEquals("live", intent.getStringExtra("VIDEO_TYPE"))
    }

    @Test
    fun opensYoutubeAndRadioEntriesInTheirOwnPlayers() {
        startFromLauncher()

        // Row 2's item 2 is a youtube entry in the shipped data; it comes from the videos row, so
        // no VIDEO_TYPE is set.
        val youtube = choose(2, 2)
        assertEquals(YoutubePlayerActivity::class.java.name, youtube.component!!.className)
        assertEquals(2, youtube.getIntExtra("INDEX", -1))
        assertFalse(youtube.hasExtra("VIDEO_TYPE"))

        // Row 3 is the radio row, so a non-youtube entry there opens the radio player with its own
        // position.
        val radio = choose(3, 1)
        assertEquals(RadioPlayerActivity::class.java.name, radio.component!!.className)
        assertEquals(1, radio.getIntExtra("INDEX", -1))
    }
}
