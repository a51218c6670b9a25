package com.tellemex.namcitychannel.utility

import com.tellemex.namcitychannel.model.VideoModel

/**
 * The lists that the home screen loads and the players read by INDEX.
 */
object Constants {
    var liveChannelList: List<VideoModel> = emptyList()
    var videosList: List<VideoModel> = emptyList()
    var radioList: List<VideoModel> = emptyList()
}
