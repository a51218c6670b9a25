package com.tellemex.namcitychannel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.squareup.picasso.Picasso
import com.tellemex.namcitychannel.databinding.AdapterGridItemBinding
import com.tellemex.namcitychannel.model.VideoModel

/**
 * One card per live channel, video or radio station: its title, and its image loaded with Picasso.
 */
class CardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = AdapterGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
        return ViewHolder(binding.root)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        val card = viewHolder.view as ImageCardView
        val video = item as VideoModel
        card.titleText = video.title
        // Picasso holds its targets weakly, so the card keeps a strong reference to its own.
        val target = SliderCardPresenter.PicassoImageCardViewTarget(card)
        card.tag = target
        Picasso.get().load(video.image)
            .placeholder(R.drawable.ic_launcher)
            .error(R.drawable.ic_launcher)
            .into(target)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as ImageCardView).mainImage = null
    }

    companion object {
        private const val CARD_WIDTH = 320
        private const val CARD_HEIGHT = 180
    }
}
