package com.tellemex.namcitychannel.model

/**
 * One live channel, video or radio station of the home data. The property names are the keys of
 * that data. Radio entries play url_link, others tv_urls; a youtube entry keeps its link in
 * url_link.
 */
data class VideoModel(
    val title: String? = null,
    val type: String? = null,
    val videoType: String? = null,
    val is_radio: Boolean = false,
    val url_link: String = "",
    val tv_urls: String? = null,
    val image: String? = null
)
