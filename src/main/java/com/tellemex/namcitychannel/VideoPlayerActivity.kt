/*
 * Plays one network video stream full screen with Media3 ExoPlayer. onCreate resolves the stream
 * URL from the "url" extra. setupExoPlayer then builds the player once, with HTTP data sources
 * that report to a shared bandwidth meter, custom buffering and software-first decoder ordering.
 * initPlayer hands it the media item, so it must run after setup: it does nothing while player is
 * null. A listener switches the progress bar and retries failed playback through errorRetries, and
 * the player is paused in onPause and released on back press or destroy.
 */
package com.tellemex.namcitychannel

import android.app.Activity
import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.PlayerView

class VideoPlayerActivity : Activity() {

    private var url: String? = null
    private lateinit var playerView: PlayerView
    /**
     * Null until setupExoPlayer runs and again after releasePlayer, so every use goes through a
     * safe call.
     */
    private var player: ExoPlayer? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    /** Errors retried since the last READY state; after three, playback stops. */
    private var errorRetries = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content view is set, so these calls come
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        // A missing or empty "url" extra falls back to a built-in HLS playlist address.
        url = intent.getStringExtra("url")
            ?.takeIf { it.isNotEmpty() }
            ?: "http://media.example:1935/live/stream/playlist.m3u8"

        playerView = findViewById(R.id.player_view)
        progressBar = findViewById(R.id.progress_bar)

        progressBar.visibility = View.VISIBLE

        // This one meter is handed to the HTTP data source factory as its transfer listener, so it
        // sees every download the player makes.
        bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()

        setupExoPlayer()
        initPlayer()
    }

    private fun setupExoPlayer() {
        val trackSelector = DefaultTrackSelector(this)

        val mediaSourceFactory =
            DefaultMediaSourceFactory(buildDataSourceFactory(bandwidthMeter))

        // Arguments are a 15 s minimum buffer, a 30 s maximum, 2.5 s needed to start playback and
        // 5 s needed to resume after a rebuffer; time thresholds take priority over the byte-size
        // target.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(15_000, 30_000, 2_500, 5_000)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        // Orders software decoders ahead of hardware ones
        val softwareMediaCodecSelector = MediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->

            val mediaCodecList = MediaCodecSelector.DEFAULT.getDecoderInfos(
                mimeType,
                requiresSecureDecoder,
                requiresTunnelingDecoder
            )

            // sortedWith is stable, so decoders keep their default order within each group:
            // [hardware A, software B, hardware C] becomes [B, A, C].
            mediaCodecList.sortedWith { d1, d2 ->
                val d1Software =
                    d1.softwareOnly ||
                            (d1.name.startsWith("OMX.google.", true) || d1.name.startsWith("c2.android.", true))

                val d2Software =
                    d2.softwareOnly ||
                            (d2.name.startsWith("OMX.google.", true) || d2.name.startsWith("c2.android.", true))

                when {
                    d1Software && !d2Software -> -1
                    !d1Software && d2Software -> 1
                    else -> 0
                }
            }
        }

        // Decoder fallback lets the renderer try the next decoder in the sorted list if one fails
        // to initialise; extension renderers are enabled alongside the built-in ones.
        val renderersFactory = DefaultRenderersFactory(this)
            .setMediaCodecSelector(softwareMediaCodecSelector)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        player = ExoPlayer.Builder(this, renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .build()

        // Attaching the player gives the view its video output and controls; keepScreenOn keeps
        // the display awake while the view is shown.
        playerView.player = player
        playerView.keepScreenOn = true

        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
                    // Only this state clears errorRetries; IDLE and ENDED just hide the spinner.
                    Player.STATE_READY -> {
                        progressBar.visibility = View.GONE
                        playerView.keepScreenOn = true
                        errorRetries = 0
                    }
                    else -> progressBar.visibility = View.GONE
                }
            }

            // Re-prepares the same media item after an error and resumes playback, at most three
            // times in a row.
            override fun onPlayerError(error: PlaybackException) {
                Log.e("VideoPlayerActivity", "Error: ${error.errorCodeName} ${error.message}", error)
                progressBar.visibility = View.GONE
                // The post-increment compares the old value: at counts 0, 1 and 2 the player is
                // prepared again, and the fourth error in a row is only logged.
                if (errorRetries++ < 3) player?.let {
                    it.prepare()
                    it.playWhenReady = true
                }
            }
        })
    }


    private fun initPlayer() {
        val streamUrl = url
        // Shows a Retry/Exit dialog instead of preparing when there is no address to play.
        if (streamUrl.isNullOrEmpty()) {
            errorDialog()
            return
        }

        val uri = Uri.parse(streamUrl)

        // Any URL containing ".m3u8", in any case and even before a query string, is forced to
        // HLS. Otherwise Media3 infers the type from the URI, and a null MIME type leaves format
        // detection to the media source factory.
        val mimeType = when {
            streamUrl.lowercase().contains(".m3u8") -> "application/x-mpegURL"
            else -> {
                val inferredType = Util.inferContentType(uri)
                if (inferredType == C.CONTENT_TYPE_HLS) {
                    "application/x-mpegURL"
                } else {
                    null
                }
            }
        }

        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .setMimeType(mimeType)
            .build()

        // clearMediaItems drops any earlier item, so a retry from the dialog plays only this
        // stream; nothing happens once the player has been released.
        player?.apply {
            clearMediaItems()
            setMediaItem(mediaItem)
            prepare()
            playWhenReady = true
        }
    }


    /**
     * DefaultDataSource sends http and https URIs to the HTTP factory below and handles local
     * schemes, such as file or asset, itself.
     */
    fun buildDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter): DataSource.Factory {
        return DefaultDataSource.Factory(this, buildHttpDataSourceFactory(bandwidthMeter))
    }

    fun buildHttpDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter): HttpDataSource.Factory {
        // Timeouts are 15 s to connect and 20 s per read; cross-protocol redirects let an http
        // address redirect to https and back.
        return DefaultHttpDataSource.Factory()
            .setUserAgent(Util.getUserAgent(this, "OTT_STB_VideoPlayer"))
            .setTransferListener(bandwidthMeter)
            .setConnectTimeoutMs(15000)
            .setReadTimeoutMs(20000)
            .setAllowCrossProtocolRedirects(true)
    }

    fun errorDialog() {
        // The dialog can't be cancelled, so the user must pick Retry, which calls initPlayer again
        // with the same url, or Exit, which finishes the activity.
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Connection Error")
        alertDialog.setCancelable(false)
        alertDialog.setMessage("Failed to load stream. Would you like to retry?")
        alertDialog.setPositiveButton("Retry") { _, _ -> initPlayer() }
        alertDialog.setNegativeButton("Exit") { _, _ -> finish() }
        alertDialog.show()
    }


    override fun onBackPressed() {
        // Releases before the default back handling finishes the activity; onDestroy then calls
        // releasePlayer again, which the null check turns into a no-op.
        releasePlayer()
        super.onBackPressed()
    }

    override fun onPause() {
        // Only pauses; the player and its loaded media are kept until release.
        player?.playWhenReady = false
        super.onPause()
    }

     override fun onDestroy() {
        releasePlayer()
         super.onDestroy()
    }

    private fun releasePlayer() {
        // Setting player to null makes later releasePlayer calls and listener retries skip the
        // released instance.
        player?.apply {
            playWhenReady = false
            stop()
            release()
            player = null
        }
    }
}
