/*
 * Renders a home-content item in a Leanback row as a large image carousel with a scrolling news
 * ticker. onCreateViewHolder inflates a non-focusable card and stores its context in the
 * companion, where every instance shares it and PicassoImageCardViewTarget later reads it. Each
 * bind recomputes the carousel size from the system display and fills the slider from the item's
 * banners. It also repeats the news text so the ticker has enough content to keep running.
 */
package com.tellemex.namcitychannel

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter

import com.denzcoskun.imageslider.ImageSlider
import com.denzcoskun.imageslider.constants.ScaleTypes
import com.denzcoskun.imageslider.models.SlideModel
import com.tellemex.namcitychannel.model.HomeContentModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class SliderCardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        Log.d("onCreateViewHolder", "creating viewholder")
        // Picasso targets use this context to build BitmapDrawables, so a create call must set it
        // before any target receives a bitmap.
        mContext = parent.context

        val cardView = LayoutInflater.from(parent.context).inflate(R.layout.presenter_slider_card, null)
        // The card cannot take focus, so D-pad focus never lands on the carousel itself.
        cardView.isFocusable = false
        cardView.isFocusableInTouchMode = false
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val homeContentModel = item as HomeContentModel

        // Recomputed on every bind, overwriting the 1280 x 720 defaults.
        getScreenSize()

        // Resize the View
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.height = CARD_HEIGHT
        layoutParams.width = CARD_WIDTH
        (viewHolder as ViewHolder).slider.layoutParams = layoutParams

        // Extract images URLs


        val imageList = ArrayList<SlideModel>()


        // Adds one slide per banner in list order; an empty banner list gives the slider an empty
        // list.
        for (bannerModel in homeContentModel.banners) {
            imageList.add(SlideModel(bannerModel.image))
        }

        // Show Images in Carousel
        viewHolder.slider.setImageList(imageList, ScaleTypes.FIT)

        val displayMetrics = DisplayMetrics()
        val windowManager = viewHolder.view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val screenWidth = displayMetrics.widthPixels


        val flashNewsLayoutParams = viewHolder.tvFlashNews.layoutParams
        // Sets the ticker to the full window width. If the view has no layout params yet, nothing
        // changes.
        flashNewsLayoutParams?.width = screenWidth
        viewHolder.tvFlashNews.requestLayout()

        val scrollText = homeContentModel.scrolle_news
        if (!scrollText.isNullOrEmpty()) {
            // Repeat text enough times to ensure continuous scrolling
            val repeatCount = 10
            val separator = "   ⦾   "
            // Example: "News" becomes "News   ⦾   " repeated ten times, so the separator also
            // follows the last copy.
            val repeatedText = (scrollText + separator).repeat(repeatCount)
            viewHolder.tvFlashNews.text = repeatedText
            // A marquee TextView scrolls only while it is selected or focused. The card never
            // takes focus, so selection is set here instead.
            viewHolder.tvFlashNews.isSelected = true
        }

    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {}

    fun getScreenSize() {
        // Integer division runs first. A 1920 x 1080 display gives 1920 / 100 * 90 = 1710 wide and
        // 1080 / 100 * 60 = 600 high, slightly under 90% and 60%.
        CARD_WIDTH = Resources.getSystem().displayMetrics.widthPixels / 100 * 90
        CARD_HEIGHT = Resources.getSystem().displayMetrics.heightPixels / 100 * 60
    }

    /**
     * Views are looked up once when the holder is built, not on each bind.
     */
    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        val slider: ImageSlider = view.findViewById(R.id.imageSlider)
        val tvFlashNews: TextView = view.findViewById(R.id.tv_flash_news)
    }

    class PicassoImageCardViewTarget(private val mImageCardView: ImageCardView) : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // Wraps the bitmap with the stored context's resources and shows it as the card's main
            // image.
            val bitmapDrawable = BitmapDrawable(mContext!!.resources, bitmap)
            mImageCardView.mainImage = bitmapDrawable
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable) {
            mImageCardView.mainImage = errorDrawable
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable) {}
    }

    companion object {
        private var mContext: Context? = null
        private var CARD_WIDTH = 1280
        private var CARD_HEIGHT = 720
    }
}
