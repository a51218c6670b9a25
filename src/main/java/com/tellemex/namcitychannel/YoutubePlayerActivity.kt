/*
 * Plays YouTube videos from a shared channel list on a screen driven by a remote. onCreate picks
 * the live or regular list from the VIDEO_TYPE extra and a start index from INDEX.
 * setupYoutubePlayer loads that entry's video id once the embedded player reports ready. The
 * player listener feeds currentPlaybackTime and isPlaying, which the seek and play/pause key
 * handlers read. D-pad up and down move currentItemPosition around the list with wrap-around and
 * call changeVideo, which either loads the new id in the same player or hands off to
 * PlayerActivity.
 */
package com.tellemex.namcitychannel

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tellemex.namcitychannel.databinding.ActivityYoutubePlayerBinding
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class YoutubePlayerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityYoutubePlayerBinding

    private var videosList: List<VideoModel> = arrayListOf()

    private var youTubePlayer: YouTubePlayer? = null
    /**
     * The last position in seconds reported by onCurrentSecond; seeks are relative to it.
     */
    private var currentPlaybackTime = 0f
    /**
     * True only in the PLAYING state, so buffering and paused both count as not playing.
     */
    private var isPlaying = false

    private var currentItemPosition: Int = 0
    private var url: String = ""
    private var type: String = ""

    private lateinit var model: VideoModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYoutubePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        currentItemPosition = intent.getIntExtra("INDEX", 0)

        // "live" selects the live channel list; any other value, including a missing extra,
        // selects the regular video list.
        videosList = when (intent.getStringExtra("VIDEO_TYPE")) {
            "live" -> {
                Constants.liveChannelList
            }

            else -> Constants.videosList
        }

        model = videosList[currentItemPosition]

        setupYoutubePlayer()
    }

    fun setupYoutubePlayer() {
        if (videosList.isEmpty()) return
        val currentChannel = videosList[currentItemPosition]
        // Registering the view as a lifecycle observer lets it follow the activity's lifecycle.
        lifecycle.addObserver(binding.youtubePlayerView)
        // If no id can be extracted, no listener is added, so youTubePlayer stays null and every
        // player command from keys does nothing.
        val youTubeVideoId = getYouTubeVideoId(currentChannel.url_link)

        youTubeVideoId?.let { videoId ->
            binding.youtubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(player: YouTubePlayer) {
                    youTubePlayer = player
                    // Keeps the ready player so changeVideo and the key handlers can reuse it; the
                    // video loads from 0 s.
                    youTubePlayer?.loadVideo(videoId, 0f)
                }

                override fun onStateChange(
                    player: YouTubePlayer, state: PlayerConstants.PlayerState
                ) {
                    isPlaying = state == PlayerConstants.PlayerState.PLAYING
                }

                override fun onCurrentSecond(
                    player: YouTubePlayer, second: Float
                ) {
                    currentPlaybackTime = second
                }
            })
        }
    }

    fun changeVideo() {
        if (videosList.isEmpty()) return
        val currentChannel = videosList[currentItemPosition]
        Toast.makeText(this, "Channel pos:$currentItemPosition : "+currentChannel.title, Toast.LENGTH_SHORT).show()
        Log.e("hai", "Channel title:" + currentChannel.title)
        // YouTube entries reuse the ready player. Other types hand the same index and VIDEO_TYPE
        // to PlayerActivity and this screen closes.
        if (currentChannel.type.equals("youtube", true)) {
            val youTubeVideoId = getYouTubeVideoId(currentChannel.url_link)
            youTubeVideoId?.let {
                youTubePlayer?.loadVideo(it, 0f)
            }
        } else {
            val intent = Intent(
                this, PlayerActivity::class.java
            )
            intent.putExtra("INDEX", currentItemPosition)
            intent.putExtra("VIDEO_TYPE", this.intent.getStringExtra("VIDEO_TYPE"))
            startActivity(intent)
            finish()

        }
    }

    fun getYouTubeVideoId(url: String): String? {
        // Captures what follows "v=" after ? or &, or what follows "youtu.be/", up to the next &
        // or ?. Both ".../watch?v=abc123&t=5" and "youtu.be/abc123?si=x" give "abc123"; other URLs
        // give null.
        val regex = """^(?:.*[?&]v=|.*youtu\.be/)([^&?]*)""".toRegex()
        val matchResult = regex.find(url)
        return matchResult?.groups?.get(1)?.value
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when (keyCode) {

            KeyEvent.KEYCODE_DPAD_UP -> {
                // Wraps forward: with 5 entries, position 4 becomes 0.
                currentItemPosition = (currentItemPosition + 1) % videosList.size
                changeVideo()
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                Log.e("RemoteKey", "DPAD_DOWN")
                // Wraps backward: with 5 entries, position 0 becomes 4.
                currentItemPosition =
                    if (currentItemPosition - 1 < 0) videosList.size - 1
                    else currentItemPosition - 1
                changeVideo()
                return true
            }

            // Center and Enter both toggle, using isPlaying as last reported by the listener.
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                togglePlayPause()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                youTubePlayer?.play()
                return true
            }

            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                youTubePlayer?.pause()
                return true
            }

            // Left and right step 10 s and rewind and fast-forward step 30 s, all measured from
            // currentPlaybackTime.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                seek(10f)
                return true
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                seek(-10f)
                return true
            }

            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                seek(30f)
                return true
            }

            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                seek(-30f)
                return true
            }
        }

        // Keys not handled above, such as Back, get the default handling.
        return super.onKeyDown(keyCode, event)
    }

    private fun togglePlayPause() {
        if (isPlaying) youTubePlayer?.pause() else youTubePlayer?.play()
    }

    private fun seek(seconds: Float) {
        // At 42.5 s, DPAD_RIGHT seeks to 52.5 s; this does nothing until the player is ready.
        youTubePlayer?.seekTo(currentPlaybackTime + seconds)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the embedded player view once the activity is destroyed.
        binding.youtubePlayerView.release()
    }
}
