package com.garlero.riseliving.ui.common.editProfile

import android.net.Uri

import com.garlero.riseliving.ui.util.ImageLoader

import kotlinx.coroutines.CoroutineScope

/**
 * The picture picked from the gallery: shown as the new avatar and kept to be sent with the profile.
 */
class EditProfileFragmentActionOpenGalleryClosure1x1(
    private val fragment: EditProfileFragment,
    private val resultUri: Uri,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ImageLoader.loadUriWithGlide(fragment.context, fragment.binding.ivEditProfilePicture, resultUri)
        fragment.viewModel.uri = uri
    }
}
