/*
 * Collects photos into one list and shows it as a horizontal strip. EasyImage's picked files are
 * appended to selectedPhotoItem as Image entries that hold only a local path. SelectedPhotoAdapter
 * renders that same list object, so its delete button removes entries from the fragment's list
 * directly. An entry with a url is loaded from the server, any other from its file.
 * initPhotoAdapter must run once the fragment's view exists, or the adapter is never attached to
 * R.id.rvPhotos.
 */
package com.garlero.riseliving.ui.resident.helper

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

import io.realm.RealmList

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import java.io.File

/**
 * A screen whose photos are picked and kept until it sends them: [selectedPhotoItem] (picked on the phone, or already
 * on the server), shown in the screen's R.id.rvPhotos, where each can be removed.
 */
abstract class GettingImagesWithSelectFragment : GettingImagesWithFragment() {

    /**
     * Shared by reference with the adapter: picks append to it and deletes in the adapter remove
     * from it.
     */
    val selectedPhotoItem: RealmList<Image> = RealmList()
    var adapterPhoto: SelectedPhotoAdapter? = null

    /**
     * Before the view is created, view is null: the adapter is built but not attached, and picked
     * photos are stored but not shown.
     */
    fun initPhotoAdapter(isResident: Boolean) {
        adapterPhoto = SelectedPhotoAdapter(selectedPhotoItem)
        view?.findViewById<RecyclerView>(R.id.rvPhotos)?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapterPhoto
        }
    }

    /** The picked photos are kept as they are (files of the app's cache). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagesPicked(images: MutableList<File>, source: EasyImage.ImageSource?, type: Int) {
                images.forEach { file -> selectedPhotoItem.add(Image().apply { filePath = file.absolutePath }) }
                // Rebinds every row. If initPhotoAdapter has not run, adapterPhoto is null and
                // only the list grows.
                adapterPhoto?.updatePhotoList(selectedPhotoItem)
            }
        })
    }

    override fun sendImages() {}

    override fun sendDocument() {}

    class SelectedPhotoAdapter(private var photos: MutableList<Image>) : RecyclerView.Adapter<SelectedPhotoAdapter.ViewHolder>() {

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val photo: ImageView = itemView.findViewById(R.id.photo)
            val delete: View = itemView.findViewById(R.id.delete)
        }

        fun updatePhotoList(photos: MutableList<Image>) {
            this.photos = photos
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent.inflate(R.layout.item_task_photo))

        override fun getItemCount() = photos.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val image = photos[position]
            val size = holder.itemView.resources.getDimensionPixelSize(R.dimen.task_photo_size)
            // An image with no url was picked on this device. A server image's relative url is
            // appended to the base url.
            if (image.url.isNullOrEmpty()) {
                ImageLoader.loadLocalImage(File(image.filePath), size, size, holder.photo)
            } else {
                ImageLoader.loadResizedImage(holder.photo, BaseUtil.getBaseUrl(holder.itemView.context) + image.url, size, size)
            }
            holder.delete.setOnClickListener {
                // The position is read at click time, since earlier deletes shift the rows.
                // Removing from photos also removes the entry from selectedPhotoItem, the same
                // list.
                photos.removeAt(holder.adapterPosition)
                notifyDataSetChanged()
            }
        }
    }
}
