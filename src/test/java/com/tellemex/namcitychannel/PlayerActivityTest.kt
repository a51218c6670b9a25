/*
 * Drives PlayerActivity with the shared Constants lists set per test and a local HTTP server. It
 * checks which playlist the player builds and which entry it starts on. It also checks which
 * controls appear for live or movie content, how D-pad keys move through entries and how a youtube
 * entry is handed on. Finally it covers how back and leaving release the player and how a failed
 * stream is retried. Every activity started is recorded so @After can tear down those still alive
 * before the server stops.
 */
package com.tellemex.namcitychannel

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.sun.net.httpserver.HttpServer
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * A thread-safe list, because the server adds request paths on its own thread while the test
     * thread reads them.
     */
    private val requested = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer
    private val started = mutableListOf<ActivityController<PlayerActivity>>()

    @Before
    fun startServer() {
        // Serves a one-segment HLS playlist for every .m3u8 path outside /gone/, 404 for the rest.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requested.add(path)
            // The same one-segment playlist goes out for every matching path; its segment seg.ts
            // does not end in .m3u8, so requesting it gets a 404.
            val body = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg.ts\n#EXT-X-ENDLIST\n".toByteArray()
            if (path.endsWith(".m3u8") && !path.startsWith("/gone/")) {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                // A length of -1 means no body is sent, and close ends the exchange since nothing
                // is written.
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        server.start()
    }

    @After
    fun stop() {
        // Activities already destroyed are skipped, so none is destroyed twice.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        server.stop(0)
    }

    private fun url(path: String) = "http://localhost:${server.address.port}$path"

    /**
     * The same URL goes into tv_urls and url_link, so the entry plays whichever field the player
     * reads.
     */
    private fun live(title: String, path: String, type: String = "live") =
        VideoModel(title = title, type = type, videoType = "tv", tv_urls = url(path), url_link = url(path))

    private fun start(index: Int, videoType: String?): PlayerActivity {
        val intent = Intent().putExtra("INDEX", index).putExtra("VIDEO_TYPE", videoType)
        // The controller is recorded before setup runs, so teardown can reach it even if setup
        // throws.
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).also { started.add(it) }.setup().get()
    }

    /**
     * The !! fails the test if the view holds no player, as it does after release.
     */
    private fun PlayerActivity.player() = findViewById<PlayerView>(R.id.player_view).player!!

    /** Seek bar, LIVE label, server and subtitle buttons, in that order. */
    private fun PlayerActivity.controls() =
        listOf(R.id.seekbar_layout, R.id.live_tv, R.id.img_server, R.id.img_subtitle).map { findViewById<View>(it).visibility }

    @Test
    fun startsLiveListAtIndexAndPlaysThatEntry() {
        // With two entries and INDEX 1, the playlist must hold both, start at the second, and
        // request /two/ from the server.
        Constants.liveChannelList = listOf(live("One", "/one/playlist.m3u8"), live("Two", "/two/playlist.m3u8"))
        val activity = start(1, "live")
        val player = activity.player()

        assertEquals(2, player.mediaItemCount)
        assertEquals(1, player.currentMediaItemIndex)
        waitUntil { "/two/playlist.m3u8" in requested }
        // Live TV: no server or subtitle button, no seek bar, the LIVE label.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE), activity.controls())
    }

    @Test
    fun playlistTakesMimeTypeAndUrlByTheRules() {
        // Traced against the assertion below: an .m3u8 URL gives HLS, a live type gives HLS even
        // for .mpd, a movie .mpd gives DASH, .ism gives SmoothStreaming, a radio entry gives
        // audio/mpeg and plays url_link, and .mp4 gets no mime type.
        Constants.videosList = listOf(
            VideoModel(type = "vod", videoType = "movie", tv_urls = url("/a/index.m3u8")),
            VideoModel(type = "live", videoType = "tv", tv_urls = url("/b/manifest.mpd")),
            VideoModel(type = "vod", videoType = "movie", tv_urls = url("/c/manifest.mpd")),
            VideoModel(type = "vod", videoType = "tvseries", tv_urls = url("/d/Manifest.ism")),
            VideoModel(is_radio = true, url_link = url("/e/stream"), tv_urls = url("/e/other.mp4")),
            VideoModel(type = "vod", videoType = "movie", tv_urls = url("/f/clip.mp4"))
        )
        // A null VIDEO_TYPE with INDEX 2 starts at the third entry, the movie on /c/manifest.mpd.
        val activity = start(2, null)
        val player = activity.player()

        val items = (0 until player.mediaItemCount).map { player.getMediaItemAt(it).localConfiguration!! }
        assertEquals(
            listOf(MimeTypes.APPLICATION_M3U8, MimeTypes.APPLICATION_M3U8, MimeTypes.APPLICATION_MPD,
                MimeTypes.APPLICATION_SS, "audio/mpeg", null),
            items.map { it.mimeType })
        assertEquals(url("/e/stream"), items[4].uri.toString())
        assertEquals(2, player.currentMediaItemIndex)
        // A movie keeps the seek bar and hides the server and subtitle buttons.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), activity.controls())
    }

    @Test
    fun dpadUpAndDownWrapThroughThePlaylist() {
        Constants.liveChannelList = listOf(live("One", "/one/playlist.m3u8"), live("Two", "/two/playlist.m3u8"))
        val activity = start(1, "live")

        // From index 1 of two entries, UP moves to index 0 and DOWN moves back to index 1.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(0, activity.player().currentMediaItemIndex)
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        assertEquals(1, activity.player().currentMediaItemIndex)
    }

    @Test
    fun zappingOntoYoutubeEntryHandsItOnWithIndexAndType() {
        Constants.liveChannelList = listOf(live("One", "/one/playlist.m3u8"),
            live("Tube", "/watch?v=abc123", type = "youtube"))
        val activity = start(0, "live")

        // From index 0, UP wraps to the last entry, index 1, which is the youtube one.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))

        // Instead of loading the youtube entry, the activity starts YoutubePlayerActivity with the
        // new index, passes on VIDEO_TYPE live and finishes itself.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(YoutubePlayerActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("INDEX", -1))
        assertEquals("live", next.getStringExtra("VIDEO_TYPE"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backShowsHiddenControllerFirstAndBackOrHomeReleases() {
        Constants.liveChannelList = listOf(live("One", "/one/playlist.m3u8"))
        val activity = start(0, "live")
        val playerView = activity.findViewById<PlayerView>(R.id.player_view)
        // With animation off, hiding and showing the controller take effect at once, so its
        // visibility can be checked without waiting.
        playerView.setControllerAnimationEnabled(false)
        playerView.hideController()

        // With the controller hidden, the first back only shows it; the second back finishes the
        // activity and releases its player.
        activity.onBackPressed()
        assertTrue(playerView.isControllerFullyVisible)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertNull(playerView.player)

        val home = start(0, "live")
        // userLeaving stands for the user pressing home, which must also release the player.
        started.last().userLeaving()
        assertNull(home.findViewById<PlayerView>(R.id.player_view).player)
        // Coming back builds the player again.
        started.last().pause().stop().restart().resume()
        assertTrue(home.player().playWhenReady)
    }

    @Test
    fun playerErrorSeeksBackAndPreparesAgain() {
        // Paths under /gone/ always get a 404, so this stream fails on its first load.
        Constants.liveChannelList = listOf(live("Gone", "/gone/playlist.m3u8"))
        val player = start(0, "live").player()

        waitForPlayerError(player)

        // After the first error the player has been prepared again: no error is held, it is
        // buffering, and it stays on entry 0.
        assertNull(player.playerError)
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
        assertEquals(0, player.currentMediaItemIndex)
        // A stream that keeps failing is given up after three tries in a row.
        waitUntil { player.playerError != null }
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }
}
