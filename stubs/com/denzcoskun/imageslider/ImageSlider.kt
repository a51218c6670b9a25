// Stand-in for the ImageSlider view of the com.denzcoskun.imageslider library, which no registry
// here serves: only what this app calls. It shows one slide at a time, loaded with Picasso, and
// moves on to the next every few seconds.
package com.denzcoskun.imageslider

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ViewFlipper
import com.denzcoskun.imageslider.constants.ScaleTypes
import com.denzcoskun.imageslider.models.SlideModel
import com.squareup.picasso.Picasso

class ImageSlider(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    init {
        flipInterval = 3000
    }

    fun setImageList(imageList: List<SlideModel>, scaleType: ScaleTypes) {
        stopFlipping()
        removeAllViews()
        for (slide in imageList) {
            val image = ImageView(context)
            image.scaleType = scaleType.scaleType
            addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            Picasso.get().load(slide.imageUrl).into(image)
        }
        if (childCount > 1) startFlipping()
    }
}
