/*
 * Turns sizes and pictures into what the views need and sets up small view behaviour for the
 * screens. Pictures come from content URIs through getBitmap, which getBitmapFromReturnedImage
 * then scales, and bitmapToBase64 turns a picture into upload text. Avatars without a URL get a
 * bitmap of initials; the others go to ImageLoader. Both big-photo methods show BigPhotoFragment
 * as a dialog, and it picks its picture from what they set.
 */
package com.garlero.riseliving.utils

import com.garlero.riseliving.App
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat

import com.garlero.riseliving.ui.util.ImageLoader

import java.io.ByteArrayOutputStream
import java.io.IOException

import timber.log.Timber

object ViewUtil {

    /**
     * Multiplies dp by the display density and drops the fraction: 10 dp at density 2.75 is 27.5,
     * so 27 px. A null context falls back to App.context.
     */
    fun dpToPx(dp: Int, context: Context?): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), (context ?: App.context).resources.displayMetrics).toInt()

    fun drawableToBitmap(width: Int, height: Int, drawable: Drawable): Bitmap {
        // ARGB_8888 takes 4 bytes a pixel, so 100×100 is 40,000 bytes.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The drawable is stretched to fill the whole bitmap whatever its own size. Its bounds
        // stay changed afterwards, wherever else it is shown.
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    fun getBitmap(contentResolver: ContentResolver, uri: Uri): Bitmap? {
        return try {
            // use closes the stream even when decoding throws. A null stream, or data that can't
            // be decoded, gives null.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            Timber.e(e)
            null
        }
    }

    /**
     * The image as Base64 JPEG text, as the server takes uploaded pictures.
     */
    fun bitmapToBase64(activity: Activity, bitmap: Bitmap?): String? {
        bitmap ?: return null
        val out = ByteArrayOutputStream()
        // Quality 80 of 100. NO_WRAP keeps the text on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    fun getFontTypeFace(context: Context, fontName: String): Typeface? {
        return try {
            // The name is read under assets/fonts/, so "a.ttf" loads assets/fonts/a.ttf. A missing
            // font throws, which gives null.
            Typeface.createFromAsset(context.assets, "fonts/$fontName")
        } catch (e: RuntimeException) {
            null
        }
    }

    fun loadAvatarImage(url: String?, symbolName: String?, imageView: ImageView, context: Context?, progressBar: ProgressBar?, colour: String? = null) {
        // With no URL nothing loads, so the spinner is hidden at once.
        if (url.isNullOrEmpty()) {
            progressBar?.visibility = android.view.View.GONE
            imageView.setImageBitmap(ImageLoader.initialsBitmap(symbolName, colour))
        } else {
            ImageLoader.loadAvatarImage(url, symbolName, imageView, context, progressBar, false)
        }
    }

    fun loadImage(url: String?, imageView: ImageView, context: Context?, isCircle: Boolean, progressBar: ProgressBar?) {
        ImageLoader.loadAvatarImage(url, null, imageView, context, progressBar, false)
    }

    fun loadHtmlData(textView: TextView?, html: String?) {
        // Null HTML shows empty text.
        textView?.text = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    /**
     * Keeps the prefix at the start of the field whatever is typed.
     */
    fun setPrefixToEditText(editText: EditText?, prefix: String) {
        editText ?: return
        // The text is set before the watcher is added, so this first set doesn't run it. Each call
        // adds another watcher.
        editText.setText(prefix)
        editText.setSelection(prefix.length)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Cutting into the prefix resets the whole field to the bare prefix: with prefix
                // "+1", editing "+1555" to "+555" leaves "+1". The setText here runs the watcher
                // again, and it stops because the new text starts with the prefix.
                if (s != null && !s.startsWith(prefix)) {
                    editText.setText(prefix)
                    editText.setSelection(prefix.length)
                }
            }
        })
    }

    fun vibrate(context: Context?, milliseconds: Long) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        // The length must be positive, or createOneShot throws.
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    fun getBitmapFromReturnedImage(uri: Uri, width: Int, height: Int, context: Context): Bitmap? {
        val bitmap = getBitmap(context.contentResolver, uri) ?: return null
        // The picture is scaled to exactly width×height, even if its aspect ratio changes.
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    // Staff tasks, activities, packages and amenities

    /** Shows the photo full screen over the screen, closed by back or a tap. */
    fun showBigPhotoFragment(bitmap: Bitmap, title: String, fragmentManager: androidx.fragment.app.FragmentManager) {
        BigPhotoFragment().apply {
            this.bitmap = bitmap
            arguments = android.os.Bundle().apply {
                putString("title", title)
            }
        }.show(fragmentManager, "BigPhoto")
    }

    // Visitors
    /** Shows the photo (a local Uri, else the URL) full screen over the current screen. */
    fun showBigPhotoFromUriFragment(uri: Uri?, url: String, fragmentManager: androidx.fragment.app.FragmentManager, context: Context) {
        val fragment = BigPhotoFragment()
        fragment.arguments = android.os.Bundle().apply {
            // A null uri is allowed; the fragment then loads the URL.
            putParcelable("uri", uri)
            putString("url", url)
        }
        fragment.show(fragmentManager, "big_photo")
    }

    class BigPhotoFragment : androidx.fragment.app.DialogFragment() {
        /** The photo: not in the arguments, whose saved state can't carry its pixels (a restored dialog shows none). */
        var bitmap: Bitmap? = null

        override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View {
            val imageView = ImageView(inflater.context)
            // The screen width, in pixels, is used as both sides when the URL is loaded.
            val size = inflater.context.resources.displayMetrics.widthPixels
            val uri = arguments?.getParcelable<Uri>("uri")
            imageView.contentDescription = arguments?.getString("title")
            // The picture comes from the first one set: the bitmap, then the uri argument, then
            // the url argument.
            if (bitmap != null) imageView.setImageBitmap(bitmap)
            else if (uri != null) imageView.setImageURI(uri)
            else ImageLoader.loadResizedImage(imageView, arguments?.getString("url") ?: "", size, size)
            imageView.setOnClickListener { dismiss() }
            return imageView
        }
    }
}
