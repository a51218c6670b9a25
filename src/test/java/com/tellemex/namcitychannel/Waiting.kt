package com.tellemex.namcitychannel

import android.os.Looper
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Moves Robolectric's clock on in steps, giving the player's own threads real time between them,
 * until the condition holds.
 */
fun waitUntil(condition: () -> Boolean) {
    repeat(150) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(30)
    }
    assertTrue("condition not met in time", condition())
}

/** Waits for the player to report an error to its listeners. */
fun waitForPlayerError(player: Player) {
    var failed = false
    player.addListener(object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            failed = true
        }
    })
    waitUntil { failed }
}
