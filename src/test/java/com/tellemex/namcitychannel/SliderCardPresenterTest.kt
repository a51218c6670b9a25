/*
 * Checks SliderCardPresenter outside any list. A view holder is created in a bare FrameLayout
 * under the Leanback theme and bound with a HomeContentModel, then the slider and flash-news views
 * are read. Separately, the Picasso card target is fed a loaded bitmap and a failure. The Picasso
 * provider is registered before each test, since Picasso.get() needs it.
 */
package com.tellemex.namcitychannel

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.leanback.widget.ImageCardView
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import com.tellemex.namcitychannel.model.HomeContentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SliderCardPresenterTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.leanback.R.style.Theme_Leanback)
    private val presenter = SliderCardPresenter()
    private lateinit var holder: SliderCardPresenter.ViewHolder

    @Before
    fun createCard() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        holder = presenter.onCreateViewHolder(FrameLayout(context)) as SliderCardPresenter.ViewHolder
    }

    @Test
    fun showsOneSlidePerBannerAndRepeatsTheFlashNews() {
        val banners = listOf("a", "b", "c").map { HomeContentModel.BannerModel("http://localhost/$it.png") }
        presenter.onBindViewHolder(holder, HomeContentModel(banners = banners, scrolle_news = "News"))

        assertEquals(3, holder.slider.childCount)
        // The width is 90% of the system display width, with integer division first: for 1080 px,
        // 1080 / 100 = 10 and 10 * 90 = 900, not 972.
        assertEquals(Resources.getSystem().displayMetrics.widthPixels / 100 * 90, holder.slider.layoutParams.width)
        // The news plus its separator is repeated ten times, e.g. "News   ⦾   News   ⦾   " and so
        // on.
        assertEquals("News   ⦾   ".repeat(10), holder.tvFlashNews.text.toString())
        // A TextView marquee only scrolls while the view is selected.
        assertTrue(holder.tvFlashNews.isSelected)
    }

    @Test
    fun cardTargetShowsTheLoadedBitmapOrTheErrorDrawable() {
        val card = ImageCardView(context)
        val target = SliderCardPresenter.PicassoImageCardViewTarget(card)
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)

        target.onBitmapLoaded(bitmap, Picasso.LoadedFrom.NETWORK)
        // assertSame checks that the card shows this very bitmap, wrapped in a BitmapDrawable.
        assertSame(bitmap, (card.mainImage as BitmapDrawable).bitmap)

        val error = ColorDrawable()
        target.onBitmapFailed(Exception("not found"), error)
        // On failure the error drawable Picasso passes in is shown as it is.
        assertSame(error, card.mainImage)
    }
}
