package com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.tasks.ResultTasks

/**
 * The task the screens of the staff host share (list, details, completion): the one last opened or changed, the id
 * of a task changed (lists and details reload it) and the status of a task just closed.
 */
class SharedTaskViewModel : ViewModel() {

    private var taskItem: ResultTasks? = null

    val updateTasksDetailEvent = MutableLiveData<String?>()

    val taskItemCloseEvent = MutableLiveData<Int?>()

    fun getTaskItem(): ResultTasks? = taskItem

    fun setTaskItem(item: ResultTasks?) {
        taskItem = item
    }

    @JvmName("updateTasksDetailEventLiveData")
    fun getUpdateTasksDetailEvent(): LiveData<String?> = updateTasksDetailEvent
}
