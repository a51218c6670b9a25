/*
 * Checks the generated view bindings against their layouts under Robolectric. Each inflate call
 * must find its required views with the expected ids. Binding an empty container of the right root
 * type must throw, naming the missing view by its full resource name. The inflater uses the
 * Leanback theme.
 */
package com.tellemex.namcitychannel

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.tellemex.namcitychannel.databinding.ActivityDetailsBinding
import com.tellemex.namcitychannel.databinding.ActivityRadioPlayerBinding
import com.tellemex.namcitychannel.databinding.ActivityYoutubePlayerBinding
import com.tellemex.namcitychannel.databinding.AdapterGridItemBinding
import com.tellemex.namcitychannel.databinding.CustomExoLayoutBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.leanback.R.style.Theme_Leanback)
    private val inflater = LayoutInflater.from(context)

    /**
     * Turns an id into its package:type/name form, so ids from a library can be compared by name
     * instead of by number.
     */
    private fun name(id: Int) = context.resources.getResourceName(id)

    @Test
    fun eachBindingInflatesItsLayoutAndBindsItsViews() {
        assertEquals(R.id.details_fragment, ActivityDetailsBinding.inflate(inflater).detailsFragment.id)
        assertEquals(R.id.stationName, ActivityRadioPlayerBinding.inflate(inflater).stationName.id)
        // This binding exposes no named child to compare, so reading root only checks that
        // inflation succeeds.
        AdapterGridItemBinding.inflate(inflater).root
        assertEquals(R.id.youtubePlayerView, ActivityYoutubePlayerBinding.inflate(inflater).youtubePlayerView.id)
        // The five numeric ids of CustomExoLayoutBinding are media3-ui's.
        val exo = CustomExoLayoutBinding.inflate(inflater)
        // Both lists follow the same order, so a field bound to the wrong view shows up as a
        // mismatch at that position.
        assertEquals(
            listOf("exo_duration", "exo_pause", "exo_play", "exo_position", "exo_progress").map { "$PACKAGE:id/$it" },
            listOf(exo.exoDuration, exo.exoPause, exo.exoPlay, exo.exoPosition, exo.exoProgress).map { name(it.id) })
    }

    @Test
    fun bindingWithoutARequiredViewNamesIt() {
        // Each pair is a bind call on an empty container of the root type that binding casts to,
        // with the view expected in the message; an empty container makes the first lookup fail,
        // so the expected name is the first required view bind checks.
        val missing = listOf(
            { CustomExoLayoutBinding.bind(RelativeLayout(context)) } to "control_layout",
            { ActivityRadioPlayerBinding.bind(ConstraintLayout(context)) } to "errorText",
            { ActivityYoutubePlayerBinding.bind(FrameLayout(context)) } to "youtubePlayerView"
        )
        for ((bind, id) in missing) {
            val error = assertThrows(NullPointerException::class.java) { bind() }
            // The message carries the app's package because these ids are resolved from the app's
            // resources.
            assertEquals("Missing required view with ID: $PACKAGE:id/$id", error.message)
        }
    }

    companion object {
        private const val PACKAGE = "com.tellemex.namcitychannel"
    }
}
