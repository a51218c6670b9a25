package com.tellemex.namcitychannel.model

/**
 * The home screen's content: the banner carousel, the flash news line and the three lists of
 * entries. The property names are the keys of the home data.
 */
data class HomeContentModel(
    val banners: List<BannerModel> = emptyList(),
    val scrolle_news: String? = null,
    val live_channels: List<VideoModel> = emptyList(),
    val videos: List<VideoModel> = emptyList(),
    val radio: List<VideoModel> = emptyList()
) {
    data class BannerModel(val image: String = "")
}
