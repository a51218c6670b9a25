/*
 * Reads the home data asset with Gson each time the fragment is created and stores its three lists
 * in the shared Constants object. It then builds the browse rows from those same lists, so a
 * player started later finds the chosen entry by index alone. The click listener routes a chosen
 * entry by its type and by the id of the row it sits in. Those row ids pick both the player screen
 * and the list that INDEX refers to.
 */
package com.tellemex.namcitychannel

import android.content.Intent
import android.os.Bundle
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import com.google.gson.Gson
import com.tellemex.namcitychannel.model.HomeContentModel
import com.tellemex.namcitychannel.model.VideoModel
import com.tellemex.namcitychannel.utility.Constants

/**
 * Loads the home content shipped in assets into Constants and shows the banner carousel, then a
 * row each of live channels, videos and radio stations. Choosing an entry opens its player with
 * its INDEX in its list.
 */
class MainFragment : BrowseSupportFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.browse_title)

        // The use block closes the reader whether or not parsing succeeds; a missing asset or
        // malformed JSON throws here, so the fragment fails to create.
        val home = requireContext().assets.open(HOME_DATA).bufferedReader().use {
            Gson().fromJson(it, HomeContentModel::class.java)
        }
        // These assignments must happen before any player starts, because the intent carries only
        // a position and each player reads the entry from these lists.
        Constants.liveChannelList = home.live_channels
        Constants.videosList = home.videos
        Constants.radioList = home.radio

        val rows = ArrayObjectAdapter(ListRowPresenter())
        // The banner row holds the whole HomeContentModel as its single item for
        // SliderCardPresenter; clicking it does nothing, since the listener only acts on
        // VideoModel items.
        rows.add(ListRow(HeaderItem(BANNERS, "Home"), ArrayObjectAdapter(SliderCardPresenter()).apply { add(home) }))
        rows.add(row(LIVE, "Live TV", Constants.liveChannelList))
        rows.add(row(VIDEOS, "Videos", Constants.videosList))
        rows.add(row(RADIO, "Radio", Constants.radioList))
        adapter = rows

        onItemViewClickedListener = OnItemViewClickedListener { _, item, _, row ->
            if (item is VideoModel) play(item, (row as ListRow).headerItem.id)
        }
    }

    private fun row(id: Long, title: String, entries: List<VideoModel>) =
        ListRow(HeaderItem(id, title), ArrayObjectAdapter(CardPresenter()).apply { addAll(0, entries) })

    private fun play(item: VideoModel, rowId: Long) {
        // A youtube type is tested before the row, so a youtube entry in the radio row still opens
        // YoutubePlayerActivity, not RadioPlayerActivity.
        val screen = when {
            item.type.equals("youtube", true) -> YoutubePlayerActivity::class.java
            rowId == RADIO -> RadioPlayerActivity::class.java
            else -> PlayerActivity::class.java
        }
        val list = when (rowId) {
            LIVE -> Constants.liveChannelList
            RADIO -> Constants.radioList
            else -> Constants.videosList
        }
        // indexOf relies on data-class equality, so of two identical entries in one list, both
        // report the first one's position.
        val intent = Intent(requireContext(), screen).putExtra("INDEX", list.indexOf(item))
        // Only the live row sets VIDEO_TYPE; entries from the videos and radio rows start their
        // player without it.
        if (rowId == LIVE) intent.putExtra("VIDEO_TYPE", "live")
        startActivity(intent)
    }

    companion object {
        private const val HOME_DATA = "home.json"
        /**
         * These are the HeaderItem ids given to the rows, and play() matches on them, so a row's
         * id decides its player and its list together.
         */
        private const val BANNERS = 0L
        private const val LIVE = 1L
        private const val VIDEOS = 2L
        private const val RADIO = 3L
    }
}
