/*
 * Fetches a PDF into one cache file, renders every page to a bitmap as wide as the screen and
 * stacks the bitmaps in a scrolling column. Fetching and rendering run together on the IO
 * dispatcher inside the activity's lifecycle scope, and the views are then added on the main
 * thread. If either step throws, or the document has no pages, the screen shows a single line of
 * text saying the PDF cannot be opened.
 */
package com.garlero.riseliving.ui.staff.reservations.pdfView

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.BaseUtil
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a PDF (extras "pdf_url": on the server, relative to its base URL or whole, or a file/content URI on the phone;
 * "name": the title), its pages one under the other.
 */
class PdfViewActivity : BaseActivity() {

    private lateinit var pages: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("name")
        pages = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(pages) })
        val pdfUrl = intent.getStringExtra("pdf_url") ?: ""
        lifecycleScope.launch {
            val bitmaps = withContext(Dispatchers.IO) {
                try {
                    render(download(pdfUrl))
                } catch (e: Exception) {
                    null
                }
            }
            if (bitmaps.isNullOrEmpty()) {
                pages.addView(TextView(this@PdfViewActivity).apply { setText(R.string.pdf_cannot_open) })
            } else {
                bitmaps.forEach { page -> pages.addView(ImageView(this@PdfViewActivity).apply { setImageBitmap(page); adjustViewBounds = true }) }
            }
        }
    }

    private fun download(pdfUrl: String): File {
        val uri = Uri.parse(pdfUrl)
        // One fixed name, so each document opened overwrites the previous one.
        val file = File(cacheDir, "pdf_view.pdf")
        val input = when {
            // Local URIs are read through the content resolver; a null stream ends in the
            // exception below, which the caller turns into the error text.
            uri.scheme == "content" || uri.scheme == "file" -> contentResolver.openInputStream(uri)
            // Whole web URLs are opened as given; anything else is appended to the server's base
            // URL as a relative path.
            uri.scheme == "http" || uri.scheme == "https" -> URL(pdfUrl).openStream()
            else -> URL(BaseUtil.getBaseUrl(this) + pdfUrl).openStream()
        } ?: throw IllegalArgumentException(pdfUrl)
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    private fun render(file: File): List<Bitmap> {
        // Pages keep their aspect ratio at this width. For example, a 612 × 792 page on a
        // 1080-pixel screen gives 1080 * 792 / 612 = 1397 rows; multiplying before dividing keeps
        // the integer division's loss under one pixel.
        val width = resources.displayMetrics.widthPixels
        // The renderer and each page are closed by use, which matters because the renderer allows
        // only one open page at a time.
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            return (0 until renderer.pageCount).map { index ->
                renderer.openPage(index).use { page ->
                    Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888).also {
                        // Pages are drawn over white because a new bitmap starts transparent.
                        it.eraseColor(Color.WHITE)
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }
        }
    }
}
