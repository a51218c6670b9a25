/*
 * Starts VideoPlayerActivity with or without a "url" extra and checks the media item it plays and
 * the mime type it gets. It also checks the progress bar, release on back, and recovery after a
 * failed stream. Each controller is kept so @After can destroy the activities still alive,
 * releasing their players.
 */
package com.tellemex.namcitychannel

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    private val started = mutableListOf<ActivityController<VideoPlayerActivity>>()

    @After
    fun stop() = started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    private fun start(url: String?): VideoPlayerActivity {
        // For null the extra is left out entirely, so a missing extra and an empty one are tested
        // apart.
        val intent = Intent().apply { if (url != null) putExtra("url", url) }
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).also { started.add(it) }.setup().get()
    }

    private fun VideoPlayerActivity.player() = findViewById<PlayerView>(R.id.player_view).player as ExoPlayer

    private fun VideoPlayerActivity.playing() = player().currentMediaItem!!.localConfiguration!!

    @Test
    fun playsTheUrlExtraAsHlsWhenItNamesM3u8() {
        // An uppercase M3U8 followed by a query still yields HLS, while the URI is kept exactly as
        // given.
        val hls = start("http://localhost:1/live/index.M3U8?t=1")
        assertEquals("http://localhost:1/live/index.M3U8?t=1", hls.playing().uri.toString())
        assertEquals(MimeTypes.APPLICATION_M3U8, hls.playing().mimeType)
        assertEquals(View.VISIBLE, hls.findViewById<ProgressBar>(R.id.progress_bar).visibility)

        val clip = start("http://localhost:1/clip.mp4")
        // An .mp4 URL gets no mime type, so the player works the format out itself.
        assertNull(clip.playing().mimeType)

        clip.onBackPressed()
        // Back must release the ExoPlayer, not just leave it paused.
        assertTrue(clip.player().isReleased)
    }

    @Test
    fun missingOrEmptyUrlPlaysTheFixedAddress() {
        // Both a missing and an empty extra must fall back to the same built-in address.
        for (url in listOf(null, "")) {
            val activity = start(url)
            assertEquals("http://media.example:1935/live/stream/playlist.m3u8", activity.playing().uri.toString())
            activity.onBackPressed()
        }
    }

    @Test
    fun playerErrorPreparesAgain() {
        // Nothing listens on port 1 of this machine, so the stream fails.
        val player = start("http://localhost:1/live/index.m3u8").player()

        waitForPlayerError(player)

        // After the first error the player has been prepared again, so no error is held and it is
        // buffering.
        assertNull(player.playerError)
        assertEquals(Player.STATE_BUFFERING, player.playbackState)
        // A stream that keeps failing is given up after three tries in a row.
        waitUntil { player.playerError != null }
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }
}
