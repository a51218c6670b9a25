/*
 * Plays one list of entries full screen with ExoPlayer and steps through it with the remote's up
 * and down keys. onCreate picks the list from the VIDEO_TYPE extra and the start entry from INDEX.
 * initVideoPlayer builds the player, and preparePlaylistAndStartAt loads the whole list as one
 * playlist, so changing channel is only a seek to another playlist index. currentItemPosition is
 * the shared cursor that key handling, error retries and rebuilding in onStart all read. Entries
 * of type youtube go to YoutubePlayerActivity, and the player is released on Home, Back and
 * destroy.
 */
package com.tellemex.namcitychannel

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.session.MediaSession
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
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
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants

class PlayerActivity : AppCompatActivity() {

    private lateinit var progressBar: ProgressBar
    private lateinit var exoPlayerView: PlayerView
    private var player: ExoPlayer? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var mediaSource: MediaSource? = null
    private var mStartingPosition: Long = -1
    /**
     * Holds the last visibility reported by the controller listener; onBackPressed compares it
     * with View.GONE. It starts at 0, which equals View.VISIBLE, so Back before any report leaves
     * the screen.
     */
    private var visible: Int = 0
    private var rootLayout: RelativeLayout? = null
    private lateinit var wakeLock: PowerManager.WakeLock
    private lateinit var movieDescriptionTV: TextView
    private lateinit var movieTitleTV: TextView
    private lateinit var posterImageView: ImageView
    private var model: VideoModel? = null
    private lateinit var serverButton: ImageButton
    private lateinit var subtitleButton: ImageButton
    private lateinit var liveTvTextInController: TextView
    private lateinit var seekBarLayout:RelativeLayout
    private lateinit var fastForwardButton: ImageButton
    /**
     * Gains one entry on each initPlayerViewControl call for a movie category; it is never cleared
     * here.
     */
    private var videos: MutableList<VideoModel> = mutableListOf()
    /**
     * Serves both as the index into channelList and as the player's media item index, because the
     * playlist holds one item per list entry in the same order.
     */
    private var currentItemPosition: Int = 0
    private var session: MediaSession? = null
    private var isPlaying: Boolean = false
    private lateinit var bandwidthMeter: DefaultBandwidthMeter
    private var channelList: List<VideoModel> = listOf()
    /** Errors retried since the last READY state or channel change; after three, playback stops. */
    private var errorRetries = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()
        mediaDataSourceFactory = buildDataSourceFactory(bandwidthMeter)

        // Hide status bar (compatible)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        mStartingPosition = -1
        // INDEX must lie inside the list chosen below, or the lookup on the next statements
        // throws.
        currentItemPosition = intent.getIntExtra("INDEX", 0)

        // Only the exact string "live" selects the live list; a missing or other VIDEO_TYPE
        // selects the videos list.
        channelList = if (intent.getStringExtra("VIDEO_TYPE") == "live") {
            Constants.liveChannelList
        } else {
            Constants.videosList
        }
        model = channelList[currentItemPosition]

        initViews()
        initVideoPlayer()
        // initVideoPlayer() with its defaults already loaded the playlist at index 0; this second
        // call replaces the items and seeks to INDEX instead.
        preparePlaylistAndStartAt(currentItemPosition, 0L)
    }

    private fun initViews() {
        progressBar = findViewById(R.id.progress_bar)
        exoPlayerView = findViewById(R.id.player_view)
        rootLayout = findViewById(R.id.root_layout)
        movieTitleTV = findViewById(R.id.movie_title)
        movieDescriptionTV = findViewById(R.id.movie_description)
        posterImageView = findViewById(R.id.poster_image_view)
        serverButton = findViewById(R.id.img_server)
        subtitleButton = findViewById(R.id.img_subtitle)
        liveTvTextInController = findViewById(R.id.live_tv)
        seekBarLayout = findViewById(R.id.seekbar_layout)

        // Hide title, description, poster
        movieTitleTV.visibility = View.GONE
        movieDescriptionTV.visibility = View.GONE
        posterImageView.visibility = View.GONE
    }

    /**
     * category is an entry's videoType, matched without case, while type is matched
     * case-sensitively. Only seekBarLayout is reset to VISIBLE on each call, so buttons hidden for
     * one channel stay hidden after switching, e.g. tv then tvseries keeps the subtitle button
     * gone.
     */
    private fun initPlayerViewControl(category: String, type: String) {
        seekBarLayout.visibility = View.VISIBLE
        if (category.equals("tv", true)) {
            serverButton.visibility = View.GONE
            subtitleButton.visibility = View.GONE
            if(type == "live"){
                seekBarLayout.visibility = View.GONE
            }
            liveTvTextInController.visibility = View.VISIBLE
        }

        if (category.equals("tvseries", true)) {
            serverButton.visibility = View.GONE
        }

        if (category.equals("movie", true)) {
            serverButton.visibility = View.GONE
            subtitleButton.visibility = View.GONE
            // Adds the entry chosen in onCreate, not the current channel, since model is not
            // updated on channel change.
            videos.add(model!!)
            if (videos.size < 1) {
                serverButton.visibility = View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A new lock object is made on every start; the flags ask for a dim screen and a short
        // extra on-time after release.
        wakeLock = pm.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK or
                    PowerManager.ON_AFTER_RELEASE,
            "My Tag:"
        )
        subtitleButton.setOnClickListener { }
        serverButton.setOnClickListener { }
        // Home released the player; coming back builds it again at the current channel.
        if (player == null) initVideoPlayer(currentItemPosition)
    }

    override fun onUserLeaveHint() {
        // onUserLeaveHint runs when the user sends the screen to the background, such as with
        // Home; Back goes through onBackPressed instead.
        Log.e("RemoteKey", "DPAD_HOME")
        super.onUserLeaveHint()
        releasePlayer()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Wraps forward, e.g. with 5 entries position 4 becomes 0.
                currentItemPosition = (currentItemPosition + 1) % channelList.size
                changeVideo()
                true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // Wraps backward, e.g. with 5 entries position 0 becomes 4.
                currentItemPosition = if (currentItemPosition - 1 < 0) channelList.size - 1 else currentItemPosition - 1
                changeVideo()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Uses the new currentItemPosition set by onKeyDown. When the player has been released the
     * player calls do nothing, because they go through the null-safe player reference.
     */
    private fun changeVideo() {
        if (channelList.isEmpty()) return
        val currentChannel = channelList[currentItemPosition]
        Log.e("PlayerActivity", "Channel title:" + currentChannel.title)
        if (!currentChannel.type.equals("youtube", ignoreCase = true)) {
            initPlayerViewControl(currentChannel.videoType ?: "", currentChannel.type ?: "")
            progressBar.visibility = View.VISIBLE
            errorRetries = 0
            // The playlist already holds every entry, so a seek switches streams without
            // rebuilding; prepare brings the player out of an idle or error state, and the retry
            // count starts fresh.
            player?.seekToDefaultPosition(currentItemPosition)
            player?.prepare()
            player?.playWhenReady = true
        } else {
            // A youtube entry is handed to YoutubePlayerActivity with the same INDEX and VIDEO_TYPE.
            // This player is released first, and finish() removes this screen so Back does not
            // return to it.
            player?.release()
            val intent = Intent(this, YoutubePlayerActivity::class.java).apply {
                putExtra("INDEX", currentItemPosition)
                // Forwards this screen's own VIDEO_TYPE extra unchanged alongside the new index.
                putExtra("VIDEO_TYPE", this@PlayerActivity.intent.getStringExtra("VIDEO_TYPE"))
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * Any previous player is released before the new one is built, so only one exists at a time.
     * onStart passes currentItemPosition, while the defaults start at the first entry.
     */
    private fun initVideoPlayer(startIndex: Int = 0, startPositionMs: Long = 0L) {
        player?.release()

        val mediaSourceFactory = DefaultMediaSourceFactory(buildDataSourceFactory(bandwidthMeter))
        val trackSelector = DefaultTrackSelector(this)
        // Playback starts once 2.5 s is buffered and resumes after a stall at 5 s, while the
        // buffer is kept between 15 and 30 s; time thresholds win over byte-size limits.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                15_000, // minBufferMs
                30_000, // maxBufferMs
                2_500,  // minBufferForPlaybackMs
                5_000   // minBufferAfterRebufferMs
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        // Prefer software decoders over hardware ones
        val softwareMediaCodecSelector = MediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
            MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder)
                .sortedWith { d1, d2 ->
                    val d1Soft = d1.softwareOnly || d1.name.startsWith("OMX.google.", true) || d1.name.startsWith("c2.android.", true)
                    // The stable sort moves software decoders ahead and keeps the original order
                    // inside each group, e.g. [hw A, sw B, hw C] becomes [B, A, C].
                    val d2Soft = d2.softwareOnly || d2.name.startsWith("OMX.google.", true) || d2.name.startsWith("c2.android.", true)
                    when {
                        d1Soft && !d2Soft -> -1
                        !d1Soft && d2Soft -> 1
                        else -> 0
                    }
                }
        }

        // With decoder fallback, the next decoder in the sorted list is tried if one fails to
        // initialise; EXTENSION_RENDERER_MODE_ON adds any available extension renderers after the
        // built-in ones.
        val renderersFactory = DefaultRenderersFactory(this)
            .setMediaCodecSelector(softwareMediaCodecSelector)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        // Passing true with the audio attributes lets the player manage audio focus, and noisy
        // handling pauses playback when audio output becomes noisy, such as unplugged headphones.
        player = ExoPlayer.Builder(this, renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)
            .build()

        exoPlayerView.player = player
        exoPlayerView.keepScreenOn = true
        // FILL stretches the video to the view's bounds and ignores its aspect ratio.
        exoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL

        // Prepare the playlist and start at the given index
        preparePlaylistAndStartAt(startIndex, startPositionMs)

        // Error / state listeners
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // The else branch covers STATE_IDLE and STATE_ENDED.
                    Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
                    Player.STATE_READY -> {
                        progressBar.visibility = View.GONE
                        exoPlayerView.keepScreenOn = true
                        // A READY state clears the retry budget, so only errors in a row without
                        // reaching READY count toward the limit.
                        errorRetries = 0
                    }
                    else -> progressBar.visibility = View.GONE
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                Log.e("PlayerActivity", "Error: ${error.errorCodeName} ${error.message}", error)
                progressBar.visibility = View.GONE
                // Try to recover: seek + prepare again, at most three times in a row
                if (errorRetries++ < 3) player?.apply {
                    seekToDefaultPosition(currentItemPosition)
                    prepare()
                    playWhenReady = true
                }
            }
        })

        // Keeps visible in step with the controller so Back can tell whether the controls are
        // shown.
        exoPlayerView.setControllerVisibilityListener(
            PlayerControlView.VisibilityListener { visibility -> visible = visibility }
        )
    }

    /**
     * The parameter shadows the field of the same name. An empty list returns before touching the
     * player or the progress bar.
     */
    private fun preparePlaylistAndStartAt(
        currentItemPosition: Int,
        startPositionMs: Long
    ) {
        if (channelList.isEmpty()) return

        progressBar.visibility = View.VISIBLE
        val currentChannel = channelList[currentItemPosition]
        initPlayerViewControl(currentChannel.videoType ?: "", currentChannel.type ?: "")

        // Build list of MediaItems for the entire playlist
        val mediaItems: List<MediaItem> = channelList.map { model ->
            val urlString = if(model.is_radio) model.url_link else model.tv_urls
            val renderUrls = urlString?.lowercase() ?: ""

            val uri = Uri.parse(urlString ?: "")

            // The first matching branch wins, so an entry whose type or videoType is live is
            // tagged HLS even when its URL ends in .mpd. A null MIME type leaves the format to be
            // inferred from the URI, and radio entries with no match fall back to audio/mpeg.
            val mimeType = when {
                renderUrls.contains(".m3u8") ||
                        model.type.equals("live", ignoreCase = true) ||
                        model.videoType.equals("live", ignoreCase = true) ||
                        Util.inferContentType(uri) == C.TYPE_HLS ->
                    MimeTypes.APPLICATION_M3U8

                renderUrls.contains(".mpd") || Util.inferContentType(uri) == C.TYPE_DASH ->
                    MimeTypes.APPLICATION_MPD

                renderUrls.contains(".ism") || Util.inferContentType(uri) == C.TYPE_SS ->
                    MimeTypes.APPLICATION_SS

                else -> if (model.is_radio) "audio/mpeg" else null
            }

            MediaItem.Builder()
                .setUri(uri)
                .setMimeType(mimeType)
                .build()
        }

        // Set the playlist
        player?.setMediaItems(mediaItems)
        player?.prepare()

        // Seek to the requested index + optional position
        if (startPositionMs > 0) {
            // A positive start position seeks inside the item. Otherwise the default position is
            // used, which for a live stream is its live edge.
            player?.seekTo(currentItemPosition, startPositionMs)
        } else {
            player?.seekToDefaultPosition(currentItemPosition)
        }

        player?.playWhenReady = true
    }


    private fun buildDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter): DataSource.Factory {
        // DefaultDataSource reads local, asset and content URIs itself and hands http and https
        // URIs to the HTTP factory.
        return DefaultDataSource.Factory(this, buildHttpDataSourceFactory(bandwidthMeter))
    }

    private fun buildHttpDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter): HttpDataSource.Factory {
        // The bandwidth meter, as transfer listener, measures throughput of every HTTP read. The
        // connect timeout is 15 s and the read timeout 20 s, and redirects may switch between http
        // and https.
        return DefaultHttpDataSource.Factory()
            .setUserAgent(Util.getUserAgent(this, "ExoPlayer"))
            .setTransferListener(bandwidthMeter)
            .setConnectTimeoutMs(15000)
            .setReadTimeoutMs(20000)
            .setAllowCrossProtocolRedirects(true)
    }

    override fun onBackPressed() {
        // The first Back while the controls are hidden only shows them; a Back with them visible
        // releases the player and leaves.
        if (visible == View.GONE) {
            exoPlayerView.showController()
        } else {
            releasePlayer()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // releasePlayer does nothing here if Home or Back already released the player.
        releasePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Lets the hardware volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
    }

    /**
     * Stopping and releasing frees the decoders and network loads. Setting the field to null makes
     * onStart build a new player, and detaching the view stops it from holding the released one.
     */
    private fun releasePlayer() {
        player?.apply {
            playWhenReady = false
            stop()
            release()
            player = null
            exoPlayerView.player = null
        }
    }
}
