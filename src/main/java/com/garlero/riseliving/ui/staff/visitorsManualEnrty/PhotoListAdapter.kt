/*
 * Backs a RecyclerView of photo thumbnails that works in one of two modes, chosen by
 * gettingImageType. For "MARKET_PLACE", "NEWS_FEED" and "WORK_ORDER" it reads imageList of Image
 * models and loads either a local file or a server image. For any other value it reads the data
 * list of Uris and decodes bitmaps through ViewUtil. getItemCount, onCreateViewHolder and
 * onBindViewHolder all branch on the same string, so callers must keep the list for that mode up
 * to date. Taps on a photo or its delete icon are passed, with the row's adapter position, to the
 * PhotoListListener registered through setListener.
 */
package com.garlero.riseliving.ui.staff.visitorsManualEnrty

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setBackgroundDrawable
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import org.jetbrains.anko.backgroundResource

/**
 * gettingImageType is a val, so the mode is fixed for the adapter's lifetime, while data,
 * imageList and workOrderStatus can be swapped later.
 */
class PhotoListAdapter(
    var data: List<Uri>? = null,
    var imageList: List<Image>? = null,
    val context: Context,
    val isResident: Boolean = false,
    var workOrderStatus: Int? = null,
    val gettingImageType: String = "OTHER"
): RecyclerView.Adapter<PhotoListAdapter.ViewHolder>(){

    /**
     * Replaces the Uri list and rebinds every row, but only modes other than the three Image-model
     * types read this list.
     */
    fun updatePhotoList(data: List<Uri>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Replaces the Image list and rebinds every row; only "MARKET_PLACE", "NEWS_FEED" and
     * "WORK_ORDER" read it.
     */
    fun updateImageFileList(imageList: List<Image>) {
        this.imageList = imageList
        notifyDataSetChanged()
    }
    /**
     * Stays null until setListener is called, and the safe calls in the click handlers drop any
     * taps made before then.
     */
    private var photoListListener:PhotoListListener ?= null
    interface PhotoListListener{
        fun onBtnDelete(position: Int)
        fun onImageClick(position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when {
            gettingImageType == "MARKET_PLACE" || gettingImageType == "NEWS_FEED"
                || gettingImageType == "WORK_ORDER" -> {
                // The get call still throws if position is outside a non-null list, so the list
                // must not shrink without a notify call.
                val image = imageList?.get(position)
                when {
                    // Placeholder item: show the generic photo icon without a delete button
                    image?.isDrawableImage() == true -> {
                        holder.delete?.gone()
                        holder.photo?.setImageResource(R.drawable.ic_photo)
                    }
                    else -> {
                        val imageUrl = image?.url
                        when {
                            // No remote URL yet, so load the local file instead
                            image != null && imageUrl != null && imageUrl.isEmpty() -> {
                                val imageFile = image.filePath
                                ImageLoader.loadLocalImage(
                                    imageFile, context.resources.getDimensionPixelSize(
                                        R.dimen
                                        .dimen_200dp
                                    ), context.resources.getDimensionPixelSize(R.dimen
                                        .dimen_200dp), holder.photo
                                )
                            }
                            else -> {
                                // This branch also handles a non-empty url, which is appended to
                                // the base URL from BaseUtil, and both loaders request a 200dp
                                // square.
                                ImageLoader.loadResizedImage(
                                    holder.photo, BaseUtil.getBaseUrl(context) + image?.url, context.resources
                                        .getDimensionPixelSize(R.dimen.dimen_200dp), context.resources
                                        .getDimensionPixelSize(R.dimen.dimen_200dp)
                                )
                            }
                        }
                        if (gettingImageType == "WORK_ORDER") {
                            // The delete icon shows only for residents when the status is neither
                            // 3 nor 4. For example, isResident true with status 2 shows it, and
                            // status 3 hides it. A null status counts as neither value.
                            holder.delete?.setVisible(isResident && (workOrderStatus != 3 && workOrderStatus != 4))
                        } else {
                            holder.delete?.visible()
                        }
                    }
                }

            }
            else -> {
                val uri = data?.get(position)
                when (gettingImageType) {
                    "PACKAGE" -> {
                        when {
                            "$uri" == getUri().toString() -> {
                                holder.delete?.gone()
                                holder.viewShadow?.gone()
                                holder.clContainer?.setBackgroundDrawable(R.drawable.dotted_rectange_shape)
                                holder.photo?.layoutParams?.height = context.resources.getDimensionPixelOffset(R.dimen.dimen_40dp)
                                holder.photo?.layoutParams?.width = context.resources.getDimensionPixelOffset(R.dimen.dimen_40dp)
                                holder.photo?.setImageResource(R.drawable.ic_camera)
                                holder.photo?.scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                            else -> {
                                // A recycled row may still carry the dotted placeholder background
                                // and 40dp size, so the background, size, margins and scale type
                                // are all reset before the real photo is shown.
                                holder.clContainer?.setBackgroundResource(0)
                                holder.photo?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                                holder.photo?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                                // Decodes the Uri at bind time with a 350 by 450 dp bound; a null
                                // uri gives a null bitmap and clears the image.
                                holder.photo?.setImageBitmap(uri?.run {ViewUtil.getBitmapFromReturnedImage(this, context.resources.getDimensionPixelSize(R.dimen.dimen_350dp),
                                    context.resources.getDimensionPixelSize(R.dimen.dimen_450dp), context)})
                                holder.photo?.setMargins(0, 0, 0, 0)
                                holder.photo?.scaleType = ImageView.ScaleType.CENTER_CROP
                                holder.delete?.visible()
                                holder.viewShadow?.visible()
                            }
                        }
                    }
                    else -> {
                        holder.photo?.setImageBitmap(uri?.run {ViewUtil.getBitmapFromReturnedImage(this, context.resources.getDimensionPixelSize(R.dimen.dimen_200dp),
                            context.resources.getDimensionPixelSize(R.dimen.dimen_200dp), context)})
                    }
                }
            }
        }
        // adapterPosition is read when the click happens, not when the row is bound, so it
        // reflects later inserts or removals. It can be RecyclerView.NO_POSITION (-1) if the row
        // is being removed.
        holder.photo?.setOnClickListener {
            photoListListener?.onImageClick(holder.adapterPosition)
        }
        holder.delete?.setOnClickListener {
           photoListListener?.onBtnDelete(holder.adapterPosition)
        }
    }

    /**
     * Only "PACKAGE" uses its own row layout. The mode is also given to the holder so its init
     * block can adjust the views once per created row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (gettingImageType) {
            "PACKAGE" -> {
                ViewHolder(parent.inflate(R.layout.item_package_image, false), gettingImageType)
            }
            else -> {
                ViewHolder(parent.inflate(R.layout.item_photo_guest, false), gettingImageType)
            }
        }
    }

    override fun getItemCount(): Int {
        // Uses the same three-way mode check as onBindViewHolder, so the count always matches the
        // list that rows are bound from. A null list counts as zero rows.
        return if (gettingImageType == "MARKET_PLACE" || gettingImageType == "NEWS_FEED" || gettingImageType == "WORK_ORDER") {
            imageList?.size?:0
        } else {
            data?.size?:0
        }
    }

    class ViewHolder(itemView: View, val gettingImageType: String = "OTHER"): RecyclerView.ViewHolder(itemView){
        /**
         * The lookups use safe casts, so a layout without a given id, or with a different view
         * type, leaves that field null and every bind step on it is skipped.
         */
        val photo: ImageView? = itemView.findViewById<View>(R.id.photo) as? ImageView
        val viewShadow: View? = itemView.findViewById(R.id.viewShadow)
        val delete: ImageView? = itemView.findViewById<View>(R.id.delete) as? ImageView
        val clContainer: ConstraintLayout? = itemView.findViewById<View>(R.id.clContainer) as? ConstraintLayout
        private val flImageContainer: RoundKornerFrameLayout? = itemView.findViewById<View>(R.id.flImageContainer) as? RoundKornerFrameLayout

        init {
            // For the Image-model modes this clears the delete icon's background. For "WORK_ORDER"
            // it also passes 0 and then three 5dp values to setMargins on the rounded image
            // container.
            if (gettingImageType == "MARKET_PLACE" || gettingImageType == "NEWS_FEED" || gettingImageType == "WORK_ORDER") {
                delete?.backgroundResource = 0
                if (gettingImageType == "WORK_ORDER") {
                    flImageContainer?.setMargins(0, itemView.context?.resources?.getDimensionPixelSize(R.dimen.dimen_5dp),
                        itemView.context?.resources?.getDimensionPixelSize(R.dimen.dimen_5dp),
                        itemView.context?.resources?.getDimensionPixelSize(R.dimen.dimen_5dp))
                }
            }
        }
    }

    fun setListener(listener: PhotoListListener) {
        photoListListener = listener
    }

    // Uri of the "add photo" placeholder entry in the package photo list
    private fun getUri(): Uri{
        return Uri.parse(
            ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + context.packageName + "/drawable/ic_add_circle"
        )
    }
}
