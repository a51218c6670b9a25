/*
 * Streams internet radio stations through a single MediaPlayer and lets a TV remote switch between
 * them or pause them. onCreate reads the starting index from the "INDEX" extra, takes the list
 * from Constants.radioList and loads that station. D-pad up and down step through the list with
 * wraparound, and the select and media keys toggle playback. Every start goes reset,
 * setDataSource, prepareAsync, and playback only begins in the prepared listener. Errors and
 * stream completion schedule a delayed reload of currentStation, which is skipped if the station
 * has changed by then.
 */
package com.tellemex.namcitychannel

import android.media.MediaPlayer
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants

class RadioPlayerActivity : AppCompatActivity() {

    /**
     * Created in setupMediaPlayer and released in onDestroy. Every use goes through ?. so calls
     * after release do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null

    private lateinit var imgChannel: ImageView

    private lateinit var stationName: TextView
    private lateinit var loadingProgress: ProgressBar

    private lateinit var playPauseButton: ImageButton
    private lateinit var errorText: TextView

    /**
     * Becomes true only in the prepared callback and stays true until a pause, error or
     * completion. A toggle while the stream is still preparing therefore starts preparation again
     * instead of pausing.
     */
    private var isPlaying = false
    private var currentVolume = 0.7f

    /**
     * Station whose url_link is loaded by playback, retries and restarts. The delayed callbacks
     * compare against it by reference to tell whether the user has moved on.
     */
    private var currentStation: VideoModel? = null


    private var model: VideoModel? = null
    /**
     * Index into radioStations; onKeyDown keeps it between 0 and size - 1.
     */
    private var currentItemPosition = 0
    private  var radioStations: List<VideoModel> = ArrayList()

    data class RadioStation(
        val id: String,
        val name: String,
        val genre: String,
        val streamUrl: String,
        val imageUrl: String
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio_player)

        // Views must be bound before listeners are attached, and the player must exist before
        // loadStation, because startPlayback goes straight to mediaPlayer and the loading views.
        initializeViews()
        setupListeners()
        setupMediaPlayer()

        // The extra must be a valid index into Constants.radioList; it defaults to the first
        // station.
        currentItemPosition = intent.getIntExtra("INDEX", 0)
        radioStations = Constants.radioList
        model = radioStations[currentItemPosition]
        // loadStation starts playback through togglePlayPause, which takes the start branch
        // because isPlaying is still false here.
        loadStation(radioStations[currentItemPosition])

    }

    private fun initializeViews() {
        imgChannel = findViewById(R.id.img_channel)

        stationName = findViewById(R.id.stationName)
        loadingProgress = findViewById(R.id.loadingProgress)

        playPauseButton = findViewById(R.id.img_btn_play_pause)
        errorText = findViewById(R.id.errorText)


    }

    private fun setupListeners() {
        playPauseButton.setOnClickListener {
            togglePlayPause()
        }

    }


    private fun setupMediaPlayer() {
        mediaPlayer = MediaPlayer().apply {
            // Set up listeners
            setOnPreparedListener {
                // Runs once prepareAsync finishes: the spinner and any retry message are cleared
                // and the icon switches to pause before start().
                hideLoading()
                hideError()
                updatePlaybackState(true)
                start()
            }

            setOnBufferingUpdateListener { _, _ ->
                // Buffering progress is not shown
            }

            setOnErrorListener { _, what, extra ->
                showError("Playback error ($what, $extra). Retrying...")
                hideLoading()
                updatePlaybackState(false)

                // Retry mechanism with delay, dropped if the station changed meanwhile
                mediaPlayer?.reset()
                // The station is captured now so the check inside the delayed block can see
                // whether currentStation was replaced during the 2 second wait.
                currentStation?.let { station ->
                    window.decorView.postDelayed({
                        if (station !== currentStation) return@postDelayed
                        try {
                            mediaPlayer?.setDataSource(station.url_link)
                            mediaPlayer?.prepareAsync()
                        } catch (e: Exception) {
                            showError("Retry failed: ${e.message}")
                        }
                    }, 2000) // 2 second delay before retry
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }

            setOnCompletionListener {
                updatePlaybackState(false)
                // Auto-restart for continuous streams, unless the station changed meanwhile
                currentStation?.let { station ->
                    window.decorView.postDelayed({
                        if (station !== currentStation) return@postDelayed
                        try {
                            // After completion the player has to be reset to its idle state before
                            // it accepts a new data source.
                            mediaPlayer?.reset()
                            mediaPlayer?.setDataSource(station.url_link)
                            mediaPlayer?.prepareAsync()
                        } catch (e: Exception) {
                            showError("Restart failed: ${e.message}")
                        }
                    }, 1000)
                }
            }
        }
    }

    private fun loadStation(station: VideoModel) {
        currentStation = station
        updateStationInfo(station)
        togglePlayPause()
    }

    private fun updateStationInfo(station: VideoModel) {
        stationName.text = station.title
        // Load image with Glide if present
        if (!station.image.isNullOrEmpty()) {
            Glide.with(this)
                .load(station.image)
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imgChannel)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Example with 5 stations: UP from 4 gives (4 + 1) % 5 = 0, and DOWN from 0 gives 4, so
        // the list loops in both directions.
        val totalStations = radioStations.size
        when (keyCode) {

            KeyEvent.KEYCODE_DPAD_UP -> {
                currentItemPosition = (currentItemPosition + 1) % totalStations
                changeVideo()
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                currentItemPosition =
                    if (currentItemPosition - 1 < 0) totalStations - 1 else currentItemPosition - 1
                changeVideo()
                return true
            }

            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_BUTTON_A,
            KeyEvent.KEYCODE_BUTTON_SELECT,
            KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                togglePlayPause()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                togglePlayPause()
                return true
            }


            else -> {}
        }

        // Any other key, such as back, gets the default handling.
        return super.onKeyDown(keyCode, event)
    }







    private fun changeVideo() {
        try {
            // Stops and resets the current stream before pointing currentStation at the new index.
            // Any exception on the way, including one from the list lookup, is shown in errorText.
            mediaPlayer?.stop()
            mediaPlayer?.reset()
            val nextStation = radioStations[currentItemPosition]
            currentStation = nextStation
            updateStationInfo(nextStation)
            startPlayback()
        } catch (e: Exception) {
            showError("Error changing station: ${e.message}")
        }
    }

    private fun togglePlayPause() {
        // Resuming after a pause goes through startPlayback, which reconnects the stream from
        // scratch rather than calling start() on the paused player.
        if (isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    private fun startPlayback() {
        currentStation?.let { station ->
            showLoading()
            try {
                mediaPlayer?.apply {
                    reset()
                    setDataSource(station.url_link)
                    // prepareAsync returns at once and playback begins in the prepared listener.
                    // An exception from setDataSource lands in the catch, which restores the
                    // button.
                    prepareAsync()
                }
            } catch (e: Exception) {
                showError("Failed to start playback: ${e.message}")
                hideLoading()
            }
        } ?: run {
            showError("No station selected")
        }
    }

    private fun pausePlayback() {
        // Only pauses and flips the icon; the loaded data source is left in place.
        mediaPlayer?.pause()
        updatePlaybackState(false)

    }

    private fun stopPlayback() {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        updatePlaybackState(false)

        hideLoading()

    }



    private fun updatePlaybackState(playing: Boolean) {
        // The flag changes right away on the calling thread, while the icon change goes through
        // runOnUiThread, which runs it inline when already on the UI thread.
        isPlaying = playing
        runOnUiThread {
            // Update play/pause button
            if (playing) {
                playPauseButton.setImageResource(R.drawable.ic_pause)
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play)
            }
        }
    }

    private fun updateVolume() {
        mediaPlayer?.setVolume(currentVolume, currentVolume)
    }

    private fun showLoading() {

        runOnUiThread {
            playPauseButton.visibility = View.GONE
            loadingProgress.visibility = View.VISIBLE
        }
    }

    private fun hideLoading() {

        runOnUiThread {
            playPauseButton.visibility = View.VISIBLE
            loadingProgress.visibility = View.GONE
        }
    }

    /**
     * The message stays visible until hideError, which only the prepared listener calls, so it
     * persists until a stream actually prepares.
     */
    private fun showError(message: String) {
        runOnUiThread {
            errorText.text = message
            errorText.visibility = View.VISIBLE
        }
    }

    private fun hideError() {
        runOnUiThread {
            errorText.visibility = View.GONE
        }
    }

        private fun showStationsDialog() {
            val stationsArray = radioStations.map { it.title }.toTypedArray()
            AlertDialog.Builder(this)
                .setTitle("Select Station")
                .setItems(stationsArray) { _, which ->
                    loadStation(radioStations[which])
                }
                .setNegativeButton("Cancel", null)
                .show()
        }


    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field turns the player calls in pending retry or restart callbacks into
        // no-ops.
        mediaPlayer?.release()
        mediaPlayer = null
    }

}
