/*
 * Drives RadioPlayerActivity against Robolectric's MediaPlayer shadow, with two stations in
 * Constants.radioList. Each test starts at a chosen INDEX and advances the main looper by hand, so
 * preparation, retries and restarts happen at known simulated times. The tests check the station
 * name, the data source set and the loading and error views. They also check the play/pause icon
 * and how keys and player callbacks change the player's state.
 */
package com.tellemex.namcitychannel

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RadioPlayerActivityTest {
    /**
     * Set by the create listener to the shadow of the last MediaPlayer created, so it follows the
     * activity's current player.
     */
    private lateinit var mediaPlayer: ShadowMediaPlayer
    private lateinit var activity: RadioPlayerActivity

    @Before
    fun stations() {
        Constants.radioList = listOf(
            VideoModel(title = "One FM", is_radio = true, url_link = "http://localhost/one.mp3"),
            VideoModel(title = "Two FM", is_radio = true, url_link = "http://localhost/two.mp3")
        )
        // Robolectric's MediaPlayer stands in for the device's: each stream prepares in 500 ms.
        for (station in Constants.radioList) {
            // Each stream lasts an hour of simulated time, so completion never arrives by itself
            // during a test and is fired by hand instead.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(station.url_link), ShadowMediaPlayer.MediaInfo(3_600_000, 500))
        }
        ShadowMediaPlayer.setCreateListener { _, shadow -> mediaPlayer = shadow }
    }

    private fun start(index: Int) {
        activity = Robolectric.buildActivity(RadioPlayerActivity::class.java, Intent().putExtra("INDEX", index)).setup().get()
    }

    /**
     * Advances the main looper by ms of simulated time, running every task that falls due.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    private fun press(keyCode: Int) = activity.onKeyDown(keyCode, KeyEvent(KeyEvent.ACTION_DOWN, keyCode))

    private fun text(id: Int) = activity.findViewById<TextView>(id)

    /**
     * Reads which drawable resource the button's current icon was created from.
     */
    private fun icon() = shadowOf(activity.findViewById<ImageButton>(R.id.img_btn_play_pause).drawable).createdFromResId

    @Test
    fun playsChosenStationAndTogglesWithButtonAndKeys() {
        start(1)
        assertEquals("Two FM", text(R.id.stationName).text.toString())
        // Before 500 ms have passed the stream is still preparing, so the loading indicator shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loadingProgress).visibility)
        assertEquals(DataSource.toDataSource("http://localhost/two.mp3"), mediaPlayer.dataSource)

        // 600 ms passes the 500 ms preparation delay, so playback starts and the loader hides.
        idle(600)
        assertEquals(State.STARTED, mediaPlayer.state)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingProgress).visibility)
        assertEquals(R.drawable.ic_pause, icon())

        activity.findViewById<ImageButton>(R.id.img_btn_play_pause).performClick()
        // idle(0) runs only the tasks already due, without advancing time.
        idle(0)
        assertEquals(State.PAUSED, mediaPlayer.state)
        assertEquals(R.drawable.ic_play, icon())

        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The check waits 600 ms, enough to cover another 500 ms preparation.
        idle(600)
        assertEquals(State.STARTED, mediaPlayer.state)
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        // No idle comes before this check, so the media key must pause playback at once.
        assertEquals(State.PAUSED, mediaPlayer.state)
    }

    @Test
    fun upAndDownChangeStationWithWrap() {
        start(1)
        // From index 1, UP shows station 0 and switches the data source immediately, before any
        // idle.
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("One FM", text(R.id.stationName).text.toString())
        assertEquals(DataSource.toDataSource("http://localhost/one.mp3"), mediaPlayer.dataSource)

        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("Two FM", text(R.id.stationName).text.toString())
        assertEquals(DataSource.toDataSource("http://localhost/two.mp3"), mediaPlayer.dataSource)
    }

    @Test
    fun errorIsShownAndRetriedAndCompletionRestarts() {
        start(0)
        idle(600)

        // The two codes passed here appear verbatim in the error text checked below.
        mediaPlayer.invokeErrorListener(1, -1004)
        idle(0)
        assertEquals("Playback error (1, -1004). Retrying...", text(R.id.errorText).text.toString())
        assertEquals(View.VISIBLE, text(R.id.errorText).visibility)
        assertEquals(R.drawable.ic_play, icon())
        // Within 2100 ms of the error the station is being prepared again.
        idle(2100)
        assertEquals(State.PREPARING, mediaPlayer.state)

        idle(600)
        // Within 1100 ms of completion the stream is being prepared again.
        mediaPlayer.invokeCompletionListener()
        idle(1100)
        assertEquals(State.PREPARING, mediaPlayer.state)
    }
}
