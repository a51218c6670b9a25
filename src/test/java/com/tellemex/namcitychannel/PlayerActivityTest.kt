package com.tellemex.namcitychannel

import android.content.Intent
import android.os.Looper
import androidx.media3.ui.PlayerView
import com.sun.net.httpserver.HttpServer
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val requested = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        // Serves a one-segment HLS playlist for every .m3u8 path, 404 for the rest.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requested.add(path)
            val body = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg.ts\n#EXT-X-ENDLIST\n".toByteArray()
            if (path.endsWith(".m3u8")) {
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun url(path: String) = "http://localhost:${server.address.port}$path"

    private fun waitUntil(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue("condition not met in time", condition())
    }

    @Test
    fun startsLiveListAtIndexAndPlaysThatEntry() {
        Constants.liveChannelList = listOf(
            VideoModel(title = "One", type = "live", videoType = "tv", tv_urls = url("/one/playlist.m3u8")),
            VideoModel(title = "Two", type = "live", videoType = "tv", tv_urls = url("/two/playlist.m3u8"))
        )
        val intent = Intent().putExtra("INDEX", 1).putExtra("VIDEO_TYPE", "live")
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        val player = activity.findViewById<PlayerView>(R.id.player_view).player!!

        assertEquals(2, player.mediaItemCount)
        assertEquals(1, player.currentMediaItemIndex)
        waitUntil { "/two/playlist.m3u8" in requested }
    }
}
