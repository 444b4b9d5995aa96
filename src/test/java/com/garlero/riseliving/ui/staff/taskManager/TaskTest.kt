package com.garlero.riseliving.ui.staff.taskManager

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.StaffTestServer
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.PROPERTY_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.USER_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.idleUntil
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.google.gson.Gson

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

import java.io.File

@RunWith(RobolectricTestRunner::class)
class TaskTest {

    private lateinit var staff: StaffTestServer
    private lateinit var host: StaffHostActivity
    private lateinit var taskId: String

    @Before
    fun setUp() {
        staff = StaffTestServer()
        App.dbHelper.mRealm.executeTransaction { it.where(PropertyData::class.java).findAll().deleteAllFromRealm() }
        taskId = staff.server.staffTasks.addTask(PROPERTY_ID, "wo-1", "Replace filter", 2, USER_ID, "staff-2")
        staff.server.staffTasks.setLaborRate(USER_ID, 40.0)
        host = Robolectric.buildActivity(StaffHostActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        staff.stop()
    }

    private fun shared() = ViewModelProvider(host)[SharedTaskViewModel::class.java]

    /** The task as the server gives it, handed to the completion screen as the task details do. */
    private fun openCompletion(): CompleteTaskFragment {
        shared().setTaskItem(Gson().fromJson(staff.server.staffTasks.task(taskId), ResultTasks::class.java))
        val screen = CompleteTaskFragment.newInstance(Bundle().apply { putBoolean("isEdit", false) })
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, screen)
        idleUntil { screen.view?.findViewById<TextView>(R.id.tvRateSummary)?.text.toString() == "$40.00/Hr" }
        return screen
    }

    private fun pick(screen: CompleteTaskFragment, pickerId: Int, value: Int) {
        val picker = screen.requireView().findViewById<NumberPicker>(pickerId)
        picker.value = value
        ReflectionHelpers.getField<NumberPicker.OnValueChangeListener>(picker, "mOnValueChangeListener")
            .onValueChange(picker, 0, value)
    }

    @Test
    fun aTaskIsCompletedWithTwoAndAHalfHoursAndAPhoto() {
        val screen = openCompletion()
        pick(screen, R.id.pickerHours, 2)
        pick(screen, R.id.pickerMin, 30)
        assertEquals("100.00", screen.requireView().findViewById<EditText>(R.id.etCost).text.toString())
        screen.requireView().findViewById<EditText>(R.id.etNotes).setText("Filter replaced")

        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.requireView().findViewById<android.view.View>(R.id.llAddPictures).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.btnGallery).performClick()
        val photo = File.createTempFile("filter", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val gallery = shadowOf(host).nextStartedActivityForResult.intent
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(Looper.getMainLooper()).idle()

        screen.requireView().findViewById<TextView>(R.id.btnSubmit).performClick()
        idleUntil { staff.server.staffTasks.task(taskId)?.get("task_status")?.asInt == 2 }

        val closure = staff.server.staffTasks.task(taskId)!!.getAsJsonArray("closure")[0].asJsonObject
        assertEquals("02:30", closure["hours"].asString)
        assertEquals("100.00", closure["cost"].asString)
        assertEquals("Filter replaced", closure["notes"].asString)
        assertEquals(1, closure.getAsJsonArray("images").size())
        idleUntil { shared().getTaskItem()?.taskStatus == 2 }
        assertEquals(taskId, shared().updateTasksDetailEvent.value)
    }

    @Test
    fun withoutTheTimeSpentATaskIsNotCompletedWhereThePropertyRequiresIt() {
        App.dbHelper.saveObjectToDB(PropertyData().apply { hrsMinRequiredClosingTasks = true })
        val screen = openCompletion()

        screen.requireView().findViewById<TextView>(R.id.btnSubmit).performClick()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(host.getString(R.string.common_select_time), shadowOf(dialog).message)
        assertEquals(1, staff.server.staffTasks.task(taskId)!!["task_status"].asInt)
        assertTrue(staff.server.staffTasks.task(taskId)!!.getAsJsonArray("closure").isEmpty)
    }
}
