/*
 * Decodes images from URLs, files and content URIs on a two-thread pool and hands each bitmap to
 * its view on the main thread. Every public loader goes through load. It tags the view with its
 * decode lambda so that only the latest request for that view may set a bitmap. decodeSampled
 * shrinks large images by a power of two, close to the requested size. When a decode fails or
 * yields nothing, the view keeps its old image unless a fallback is given, as the avatar's
 * initials circle is.
 */
package com.garlero.riseliving.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import java.io.File
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

import timber.log.Timber

/**
 * Loads images from the network, files and content URIs into image views, off the main thread.
 */
object ImageLoader {

    /**
     * At most two decodes run at once; further requests wait in the pool's queue until a thread is
     * free.
     */
    private val executor = Executors.newFixedThreadPool(2)
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun load(imageView: ImageView, progressBar: ProgressBar?, decode: () -> Bitmap?, onFailed: () -> Unit = {}) {
        progressBar?.visibility = View.VISIBLE
        // Each call passes a new lambda, so a later load on the same view (such as a reused list
        // row) replaces the tag, and the earlier result is dropped by the check on the main
        // thread.
        imageView.tag = decode
        executor.execute {
            val bitmap = try {
                decode()
            } catch (e: IOException) {
                // Only IOExceptions are caught; such a failure then takes the same path as a
                // decode that returned null.
                Timber.e(e)
                null
            }
            mainHandler.post {
                // The spinner is hidden before the tag check, so a stale result still ends its
                // progress indicator.
                progressBar?.visibility = View.GONE
                if (imageView.tag !== decode) return@post
                if (bitmap != null) imageView.setImageBitmap(bitmap) else onFailed()
            }
        }
    }

    private fun decodeSampled(width: Int, height: Int, open: () -> java.io.InputStream?): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The first pass reads only the dimensions into bounds; because of this the stream is
        // opened twice, once per pass.
        open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample while another halving still stays at or above both targets. For
        // 2000x1500 to 400x300: 1000x750 fits, so 2; 500x375 fits, so 4; 250 is below 400, so the
        // sample stays 4.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        return open()?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
    }

    /**
     * The user's picture, or a circle with the user's initials while there is none.
     */
    fun loadAvatarImage(url: String?, symbolName: String?, imageView: ImageView, context: Context?, progressBar: ProgressBar?, isCached: Boolean) {
        val initials = { imageView.setImageBitmap(initialsBitmap(symbolName, null)) }
        // Without a URL the initials are drawn at once, without going through the pool.
        if (url.isNullOrEmpty()) {
            progressBar?.visibility = View.GONE
            initials()
            return
        }
        // The full image is decoded without sampling, and the initials circle is drawn when the
        // decode fails.
        load(imageView, progressBar, { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }, initials)
    }

    fun loadLocalImage(file: File, width: Int, height: Int, imageView: ImageView) {
        load(imageView, null, { decodeSampled(width, height) { file.inputStream() } })
    }

    fun loadResizedImage(imageView: ImageView?, url: String, width: Int, height: Int) {
        imageView ?: return
        load(imageView, null, { decodeSampled(width, height) { URL(url).openStream() } })
    }

    fun loadUriWithGlide(context: Context?, imageView: ImageView, uri: Uri) {
        val resolver = context?.contentResolver ?: return
        load(imageView, null, { resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } })
    }

    /**
     * A 200 px circle in the given colour (grey without one) with the initials in white.
     */
    fun initialsBitmap(symbolName: String?, colour: String?): Bitmap {
        val size = 200
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A colour string that Color.parseColor rejects falls back to plain grey instead of
        // failing the whole bitmap.
        val background = try {
            Color.parseColor(colour ?: "#9E9E9E")
        } catch (e: IllegalArgumentException) {
            Color.GRAY
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = background })
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = size * 0.4f
            textAlign = Paint.Align.CENTER
        }
        // Shows at most the first two characters, upper-cased. The baseline is shifted by half the
        // ascent-plus-descent sum so that the text sits centred vertically in the circle.
        canvas.drawText(symbolName?.take(2)?.uppercase() ?: "", size / 2f, size / 2f - (text.descent() + text.ascent()) / 2, text)
        return bitmap
    }

    // Photos and comments
    fun loadLocalImage(path: String?, width: Int, height: Int, imageView: ImageView?) {
        // A null path or a null view does nothing; otherwise this forwards to the File overload.
        if (path != null && imageView != null) loadLocalImage(File(path), width, height, imageView)
    }
}
