/*
 * Decodes in two passes. The first reads only the bounds to choose a power-of-two inSampleSize
 * that keeps the image at least the target size. The second decodes the sampled bitmap, which is
 * scaled down exactly if it is still too large. The Observable form wraps the same work, and the
 * caller chooses the thread. A file with the same name is overwritten.
 */
package com.garlero.riseliving.utils.imageCompressor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.garlero.riseliving.utils.SingletonHolder
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream

/**
 * Shrinks photos before they are uploaded: each one is scaled to fit [maxWidth] x [maxHeight] (keeping its shape)
 * and written as a JPEG of [quality] into the cache's "images" folder under the name given.
 */
class ImageCompressor private constructor(private val context: Context) {

    private val maxWidth = 816
    private val maxHeight = 612
    private val quality = 80

    fun compressToFile(imageFile: File, compressedFileName: String): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imageFile.absolutePath, bounds)
        var sample = 1
        // Doubles the sample while another halving would still keep both sides at or above the
        // target. Example: 4000 x 3000 gives sample 4 (1000 x 750), since 8 would give 500 x 375.
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        val decoded = BitmapFactory.decodeFile(imageFile.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("Not an image: ${imageFile.name}")
        // In the example, 816/1000 and 612/750 both equal 0.816, so the result is 816 x 612. An
        // image already inside the box keeps a scale of 1 and its size.
        val scale = minOf(1f, maxWidth.toFloat() / decoded.width, maxHeight.toFloat() / decoded.height)
        val bitmap = if (scale < 1f) {
            // coerceAtLeast(1) keeps a very thin image from getting a side of zero, which
            // createScaledBitmap rejects.
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true)
        } else decoded
        // mkdirs leaves an existing folder as it is.
        val folder = File(context.cacheDir, "images").apply { mkdirs() }
        val file = File(folder, compressedFileName)
        // use closes the stream even if writing throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        return file
    }

    /**
     * fromCallable runs the work on each subscription, and any exception reaches the subscriber as
     * an error.
     */
    fun compressToFileAsObservable(imageFile: File, compressedFileName: String): Observable<File> =
        Observable.fromCallable { compressToFile(imageFile, compressedFileName) }

    /**
     * getInstance builds from the first Context it receives; later calls return that same
     * instance, whatever Context they pass.
     */
    companion object : SingletonHolder<ImageCompressor, Context>(::ImageCompressor)
}
