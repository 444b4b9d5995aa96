package com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.models.common.tasks.ResultTasks

/**
 * The task the screens of the staff host share (list, details, completion): the one last opened or changed, the id
 * of a task changed (lists and details reload it) and the status of a task just closed.
 */
class SharedTaskViewModel : ViewModel() {

    private var taskItem: ResultTasks? = null

    val updateTasksDetailEvent: MutableLiveData<String?> = ChangeEvent()

    val taskItemCloseEvent = MutableLiveData<Int?>()

    fun getTaskItem(): ResultTasks? = taskItem

    fun setTaskItem(item: ResultTasks?) {
        taskItem = item
    }

    @JvmName("updateTasksDetailEventLiveData")
    fun getUpdateTasksDetailEvent(): LiveData<String?> = updateTasksDetailEvent
}

/** A change reaches the observers there when it is set, not those that begin observing after it. */
private class ChangeEvent : MutableLiveData<String?>() {

    private var changes = 0

    override fun setValue(value: String?) {
        changes++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in String?>) {
        val seen = changes
        super.observe(owner) { if (changes > seen) observer.onChanged(it) }
    }
}
