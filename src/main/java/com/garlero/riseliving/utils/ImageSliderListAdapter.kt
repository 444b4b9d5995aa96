/*
 * A ViewPager adapter whose page key is the ImageView itself: instantiateItem creates and adds one
 * image for a position, and destroyItem removes it. Each image is loaded from the server's base
 * URL joined to the relative path at that position.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter

import com.garlero.riseliving.ui.util.ImageLoader

/** Pages of photos of the server (their URLs below the base URL), one image each. */
class ImageSliderListAdapter(
    private val context: Context,
    private val urls: ArrayList<String>,
    private val fragmentManager: FragmentManager,
    private val allowFullScreen: Boolean
) : PagerAdapter() {

    override fun getCount() = urls.size

    /**
     * Works because instantiateItem returns the view itself as the page's key.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Asks for an image as wide as the screen and 200 dp high. The base URL and path are
        // joined as plain strings, so the path must suit the base URL's form, with no doubled or
        // missing slash.
        ImageLoader.loadResizedImage(image, BaseUtil.getBaseUrl(context) + urls[position],
            context.resources.displayMetrics.widthPixels, ViewUtil.dpToPx(200, context))
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
