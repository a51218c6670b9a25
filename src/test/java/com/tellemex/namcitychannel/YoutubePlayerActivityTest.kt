/*
 * Robolectric tests for YoutubePlayerActivity: pulling video ids out of YouTube links, loading a
 * video once the embedded player reports ready, toggling play and pause with the centre key, and
 * stepping through Constants.liveChannelList. Each test fills that shared list before starting the
 * activity at index 0, so the entry at INDEX is present when the activity is set up. The player
 * page is driven from the test through the library's JavaScript bridge, and the main looper is
 * idled after each step so queued work runs before the asserts.
 */
package com.tellemex.namcitychannel

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YoutubePlayerActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so it is on screen when
     * returned; VIDEO_TYPE is always "live" here.
     */
    private fun start(index: Int): YoutubePlayerActivity {
        val intent = Intent().putExtra("INDEX", index).putExtra("VIDEO_TYPE", "live")
        return Robolectric.buildActivity(YoutubePlayerActivity::class.java, intent).setup().get()
    }

    private fun press(activity: YoutubePlayerActivity, keyCode: Int) =
        activity.onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when there
     * is none.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun takesTheVideoIdFromWatchAndShortLinks() {
        Constants.liveChannelList = listOf(VideoModel(type = "youtube", url_link = "https://youtu.be/abc123"))
        val activity = start(0)

        assertEquals("abc123", activity.getYouTubeVideoId("https://www.youtube.com/watch?v=abc123&t=5"))
        assertEquals("xyz789", activity.getYouTubeVideoId("https://youtu.be/xyz789"))
        assertEquals("xyz789", activity.getYouTubeVideoId("https://youtu.be/xyz789?si=q1"))
        // A link that is neither a watch nor a short link gives null rather than an empty id.
        assertNull(activity.getYouTubeVideoId("http://localhost/live/playlist.m3u8"))
    }

    @Test
    fun loadsTheEntryAndCentreTogglesPlayAndPause() {
        Constants.liveChannelList = listOf(VideoModel(type = "youtube", url_link = "https://www.youtube.com/watch?v=abc123"))
        val activity = start(0)
        // The device's part: it tells the player view, which waits for a network, that one is up.
        val network = activity.getSystemService(ConnectivityManager::class.java)
        // activeNetwork is asserted non-null with !!, so the test fails at this line if the shadow
        // reports no network.
        shadowOf(network).networkCallbacks.forEach { it.onAvailable(network.activeNetwork!!) }
        shadowOf(Looper.getMainLooper()).idle()
        val web = shadowOf(webView(activity.window.decorView)!!)
        // YouTube's page can't be reached here, so the test speaks for it through the library's bridge.
        val page = web.getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        page.sendYouTubeIFrameAPIReady()
        page.sendReady()
        shadowOf(Looper.getMainLooper()).idle()
        // The id abc123 comes from the watch link in the list, so the page is told to load that
        // video once the bridge reports ready.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.startsWith("javascript:loadVideo('abc123'"))

        page.sendStateChange("PLAYING")
        shadowOf(Looper.getMainLooper()).idle()
        // With the state last reported as PLAYING, the centre key pauses; after PAUSED below, the
        // same key plays.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:pauseVideo()", web.lastLoadedUrl)

        page.sendStateChange("PAUSED")
        shadowOf(Looper.getMainLooper()).idle()
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:playVideo()", web.lastLoadedUrl)
    }

    @Test
    fun zapsWithWrapAndHandsOtherEntriesToPlayerActivity() {
        Constants.liveChannelList = listOf(
            VideoModel(type = "youtube", url_link = "https://youtu.be/abc123"),
            VideoModel(type = "youtube", url_link = "https://youtu.be/def456"),
            VideoModel(type = "live", videoType = "tv", tv_urls = "http://localhost/live/playlist.m3u8")
        )
        val activity = start(0)
        // Up moves from entry 0 to 1 and down goes back to 0. Both are youtube entries, so no
        // other activity starts. The next down steps below 0 and wraps to the last index, 2.
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        assertNull(shadowOf(activity).nextStartedActivity)

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)

        // Entry 2 is not a youtube entry, so it is handed to PlayerActivity with its index and the
        // same VIDEO_TYPE, and this activity finishes.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("INDEX", -1))
        assertEquals("live", next.getStringExtra("VIDEO_TYPE"))
        assertTrue(activity.isFinishing)
    }
}
