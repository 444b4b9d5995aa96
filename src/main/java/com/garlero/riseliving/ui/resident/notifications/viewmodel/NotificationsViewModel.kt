package com.garlero.riseliving.ui.resident.notifications.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse
import com.garlero.riseliving.ui.resident.notifications.repository.NotificationsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The user's notifications, a page at a time, of one service category or of all the user's. */
@HiltViewModel
class NotificationsViewModel @Inject constructor(private val repository: NotificationsRepository) : ViewModel() {

    fun getNotifications(page: Int, serviceCategoryId: String?): LiveData<NotificationsRecentResponse> =
        repository.getNotificationsListAll(page, serviceCategoryId)

    /** The name of a service category (null: the notifications screen has no section for it). */
    fun categoryLabel(serviceCategoryId: String?): String? = repository.getServiceCategoryLabel(serviceCategoryId)
}
