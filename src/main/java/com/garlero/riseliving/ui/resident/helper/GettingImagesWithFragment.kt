/*
 * Gathers photos and PDF files for a fragment and hands them to subclass hooks.
 * showDialogSourceImage or showOptionBottomSheet first store the mode flags, then start a source.
 * galleryImage and takePicture ask for missing permissions, and onRequestPermissionsResult starts
 * that source again once they are granted. Picked images come back through onActivityResult and
 * are either compressed in the background or turned upright by their EXIF tag, then go to
 * sendImages or sendWorkOrderImage. PDFs go through actionOpenDocument into documentList, then to
 * sendDocument or sendWorkOrderDocument. The flags are read when the result arrives, so they must
 * be set before a picker opens.
 */
package com.garlero.riseliving.ui.resident.helper

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetAttachmentFragment
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.imageCompressor.ImageCompressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import kotlinx.coroutines.launch
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

/**
 * Deprecation warnings are suppressed because the class overrides the fragment's onActivityResult
 * and onRequestPermissionsResult callbacks.
 */
@Suppress("DEPRECATION")
abstract class GettingImagesWithFragment : BaseFragment() {

    /**
     * Set only on the uncompressed path when isMultipleImagePicker is false, so it holds the last
     * processed file, or the rotated cache copy if one was made.
     */
    var singlePhotoFilePath: String? = null
    /**
     * Chooses between compressImages and the in-place rotation path in onImagesPicked.
     */
    var imageCompressionNeeded = false
    /**
     * Picks openGallery over openDocuments and, when false, makes onImagesPicked record
     * singlePhotoFilePath.
     */
    var isMultipleImagePicker = true
    /**
     * Routes the next delivery to the work-order hooks; it is only set to true by
     * showOptionBottomSheet and goes back to false after one delivery.
     */
    var isWorkOrderAttachment = false
    /**
     * The camera and PDF options open only while this is below 5.
     */
    private var countPhotos = 0
    /**
     * Holds the URI strings of chosen PDFs; nothing here clears it, so each hook call sees every
     * document added so far.
     */
    val documentList = ArrayList<String>()

    /**
     * Assigned only by takePicture when a URI is generated; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mHighQualityImageUri: Uri

    /**
     * Absolute paths of compressed outputs, added on the main thread; nothing here clears it.
     */
    val compressedImages = ArrayList<String>()

    /**
     * Registered during construction, because activity-result launchers must be registered before
     * the fragment is created; a null URI, as on cancel, is ignored.
     */
    val actionOpenDocument: ActivityResultLauncher<Array<String>> = registerForActivityResult(CommonContract()) { pdfUri: Uri? ->
        pdfUri?.let { uri ->
            lifecycleScope.launch {
                documentList.add(uri.toString())
                // The flag is reset only after the work-order hook runs, so the next pick goes
                // back to sendDocument.
                if (isWorkOrderAttachment) {
                    sendWorkOrderDocument()
                    isWorkOrderAttachment = false
                } else {
                    this@GettingImagesWithFragment.sendDocument()
                }
            }
        }
    }

    /**
     * Sets the EasyImage folder and gallery multi-pick once per fragment; this is skipped if no
     * context is attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            EasyImage.configuration(it)
                .setImagesFolderName("rise_living")
                .setAllowMultiplePickInGallery(true)
        }
    }

    /**
     * Stores the two flags and shows the source chooser; isWorkOrderAttachment is left as it is.
     */
    fun showDialogSourceImage(
        imageCompressionNeeded: Boolean = false,
        isMultipleImagePicker: Boolean = true
    ) {
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker

        val alertDialog = AlertDialog.Builder(context)
        val dialogView = layoutInflater.inflate(R.layout.dialog_choose_avatar, getNullParent())
        alertDialog.setView(dialogView)

        val alertDialogAndroid = alertDialog.create()

        dialogView.findViewById<TextView>(R.id.btnGallery).setOnClickListener {
            alertDialogAndroid.dismiss()
            galleryImage()
        }

        dialogView.findViewById<TextView>(R.id.btnCamera).setOnClickListener {
            alertDialogAndroid.dismiss()
            // The dialog is dismissed first, so an alert shown at the limit replaces it instead of
            // stacking over it.
            if (countPhotos < 5) {
                takePicture()
            } else {
                val message =
                    context?.resources?.getString(R.string.common_max_photo_count)
                val title = context?.resources?.getString(R.string.common_alert)
                showDialogAlert(message, title)
            }
        }
        // A transparent window lets the inflated layout's own background shape the dialog.
        alertDialogAndroid.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogView.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            alertDialogAndroid.dismiss()
        }
        alertDialogAndroid.show()

    }

    /**
     * Request code 3 is matched in onRequestPermissionsResult, which calls this method again on
     * grant, so the permission is checked a second time before opening.
     */
    fun galleryImage() {
        val permissions = arrayOf(
            getStoragePermission()
        )
        context?.let {
            if (ContextCompat.checkSelfPermission(
                    it,
                    getStoragePermission()
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                activity?.let { c -> ActivityCompat.requestPermissions(c, permissions, 3) }
            } else {
                if (isMultipleImagePicker)
                    EasyImage.openGallery(this, 0)
                else
                    EasyImage.openDocuments(this, 0)
            }
        }
    }

    /**
     * A new timestamped URI is generated on each call before the permission check; if generation
     * returns null, the earlier value is kept.
     */
    fun takePicture() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA, getStoragePermission()
        )
        context?.let { c ->
            val uri = Utils.generateTimeStampPhotoFileUri(c)
            if (uri != null)
                mHighQualityImageUri = uri

            if (ContextCompat.checkSelfPermission(
                    c,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    c,
                    getStoragePermission()
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request code 1 asks for the camera permission first and storage second, the
                // order that onRequestPermissionsResult reads from grantResults.
                activity?.let { a -> ActivityCompat.requestPermissions(a, permissions, 1) }
            } else {
                EasyImage.openCameraForImage(this, 0)
            }
        }
    }

    /**
     * Every result is passed to EasyImage, whose callback receives the picked files.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        EasyImage.handleActivityResult(requestCode, resultCode, data, activity,
            object : DefaultCallback() {
                override fun onImagesPicked(
                    images: MutableList<File>,
                    source: EasyImage.ImageSource?,
                    type: Int
                ) {
                    if (imageCompressionNeeded) {
                        // Files that no longer exist are dropped, and delivery waits until
                        // compression of all of them has finished.
                        compressImages(ArrayList(images.filter { it.exists() }))
                    } else {
                        images.forEach { imageFile ->
                            var file = imageFile
                            context?.let {
                                val uri = Uri.fromFile(file)
                                var bitmap = ViewUtil.getBitmapFromReturnedImage(uri, 200, 200, it)
                                // Only the small decoded bitmap is rotated, so a rotated image is
                                // replaced by that smaller upright copy.
                                val orientation = getImageOrientation(file)
                                // Rotated images are redrawn upright and saved to a new cache file
                                if (orientation != 0f) {
                                    val matrix = Matrix()
                                    matrix.postRotate(orientation)
                                    bitmap = bitmap?.let { it1 ->
                                        Bitmap.createBitmap(
                                            it1,
                                            0,
                                            0,
                                            it1.width,
                                            it1.height,
                                            matrix,
                                            true
                                        )
                                    }
                                    // The copy is named by the current milliseconds in the app
                                    // cache directory.
                                    file = File(it.applicationContext?.cacheDir, Calendar.getInstance().timeInMillis.toString())
                                    file.createNewFile()

                                    val bos = ByteArrayOutputStream()

                                    // PNG is lossless, so the quality argument of 0 has no effect;
                                    // if the bitmap is null, the new file stays empty.
                                    bitmap?.compress(Bitmap.CompressFormat.PNG, 0, bos)
                                    val bitmapData = bos.toByteArray()

                                    val fos = FileOutputStream(file)
                                    fos.write(bitmapData)
                                    fos.flush()
                                    fos.close()
                                }

                                // In single mode the path is overwritten on each pass, so the last
                                // image wins.
                                if (!isMultipleImagePicker)
                                    singlePhotoFilePath = file.absolutePath
                            }

                        }
                        // This runs synchronously after the loop, so every file has been processed
                        // before the hook is called.
                        if (isWorkOrderAttachment) {
                            sendWorkOrderImage()
                            isWorkOrderAttachment = false
                        } else {
                            sendImages()
                        }
                    }
                }
            })
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: ORIENTATION_ROTATE_90 gives 90f. Flipped
     * or transposed tags, a missing tag and an IOException all give 0f, which skips rotation.
     */
    private fun getImageOrientation(file: File): Float {
        var orientation = 0f
        try {
            val ei = ExifInterface(file.absolutePath)
            val orientationEX =
                ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            orientation = when (orientationEX) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    90f
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    180f
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    270f
                }
                else -> 0f
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return orientation
    }

    /**
     * Other request codes are ignored; code 1 needs the first two entries granted, and code 3
     * needs only the first.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                EasyImage.openCameraForImage(this, 0)
            } else {
                Toast.makeText(
                    context, resources.getString(R.string.common_permission_denied_message),
                    Toast.LENGTH_SHORT
                ).show()
            }
            3 -> run {
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    galleryImage()
                } else {
                    Toast.makeText(
                        context, resources.getString(R.string.common_permission_denied_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }
        }
    }

    /**
     * Called once the picked images are processed or compressed, unless they are work-order
     * attachments.
     */
    abstract fun sendImages()

    /**
     * Called after a PDF URI is appended to documentList, unless it is a work-order attachment.
     */
    abstract fun sendDocument()

    /**
     * No-op by default, so work-order images are dropped unless a subclass overrides this.
     */
    open fun sendWorkOrderImage() {}

    open fun sendWorkOrderDocument() {}

    /**
     * Shows a progress dialog and starts one compression per image. Each image is counted exactly
     * once by imageDone, whether it succeeds, fails or is refused. Example: with 3 files where one
     * is too large, the refusal counts 1 and two async successes count 2 and 3, and only at 3 is
     * progress hidden and the hook called.
     */
    fun compressImages(imageFileList: ArrayList<File>) {
        getLoadingProgressDialog()?.setCanceledOnTouchOutside(false)
        showProgress()
        val totalImageCount = imageFileList.size
        var imageCount = 0
        // one more image is done (compressed, failed or refused): the last one ends the compression
        fun imageDone() {
            imageCount += 1
            checkImageCompressionCompleted(totalImageCount == imageCount)
        }
        imageFileList.forEach { image ->
            val fileSizeInMb = image.length() / (1024 * 1024)
            if (fileSizeInMb <= 50) {
                // This catch covers only exceptions thrown while building the chain; errors raised
                // during compression reach the error callback instead.
                try {
                    context?.let {
                        ImageCompressor.getInstance(it.applicationContext)
                            .compressToFileAsObservable(image, image.name)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    // Callbacks run on the main thread, so compressedImages and
                                    // imageCount change on one thread only; a null result is still
                                    // counted.
                                    it?.let { it1 -> compressedImages.add(it1.absolutePath) }
                                    imageDone()
                                },
                                { throwable ->
                                    imageDone()
                                    Timber.d("ImageCompressionError : $throwable")
                                }
                            )
                    }
                } catch (e: Exception) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert)
                    )
                    imageDone()
                } catch (e: OutOfMemoryError) {
                    showDialogAlert(
                        getString(R.string.common_image_too_large_message),
                        getString(R.string.common_alert)
                    )
                    imageDone()
                }
            } else {
                showDialogAlert(
                    getString(R.string.common_loading_large_image) + " 50.0" + " Mb",
                    getString(R.string.common_alert)
                )
                imageDone()
            }
        }
    }

    /**
     * Called after each image finishes; it hides progress and picks the hook only once all images
     * are counted.
     */
    private fun checkImageCompressionCompleted(isCompressionCompleted: Boolean) {
        if (isCompressionCompleted) {
            hideProgress()
            if (isWorkOrderAttachment) {
                sendWorkOrderImage()
                isWorkOrderAttachment = false
            } else {
                sendImages()
            }
        }
    }

    /**
     * Sets all three flags before showing the sheet, so any choice made there reads the new mode.
     */
    fun showOptionBottomSheet(
        imageCompressionNeeded: Boolean = false,
        isMultipleImagePicker: Boolean = true,
        isWorkOrderAttachment: Boolean = false
    ) {
        this.imageCompressionNeeded = imageCompressionNeeded
        this.isMultipleImagePicker = isMultipleImagePicker
        this.isWorkOrderAttachment = isWorkOrderAttachment

        val bottomSheetFragment = BottomSheetAttachmentFragment()
        bottomSheetFragment.show(
            childFragmentManager, GettingImagesActivity::class.java.name
        )
        bottomSheetFragment.setListener(object :
                BottomSheetAttachmentFragment.AttachmentActionListener {
                override fun onSetValue(value: Int) {
                    when (value) {
                        // PDF picking shares the same limit of 5 as the camera.
                        R.id.tvUploadPDF -> {
                            if (countPhotos < 5) {
                                actionOpenDocument.launch(arrayOf("application/pdf"))
                            } else {
                                showDialogAlert(
                                    resources.getString(R.string.common_max_photo_count),
                                    resources.getString(R.string.common_alert)
                                )
                            }
                        }
                        R.id.tvTakePhoto -> {
                            if (countPhotos < 5) {
                                takePicture()
                            } else {
                                showDialogAlert(
                                    resources.getString(R.string.common_max_photo_count),
                                    resources.getString(R.string.common_alert)
                                )
                            }
                        }
                        // Gallery picking is not limited by countPhotos.
                        R.id.tvSelectFromLibrary -> {
                            galleryImage()
                        }
                    }
                }
            })
    }
}
