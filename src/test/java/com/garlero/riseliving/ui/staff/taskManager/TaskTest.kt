/*
 * Robolectric tests drive the staff task screens against the in-process StaffTestServer: the
 * completion form, the task list, the task details and a work order's own task list. Each test
 * starts from setUp's one task on work order wo-1 and a 40.0 labor rate for USER_ID. It logs in,
 * with the wom feature or a property setting where the case needs one, and pushes a screen onto
 * HandleBackStack's active menu. It then polls with idleUntil until the views or the server's task
 * JSON reach the expected state. What the screens publish is read from the host's
 * SharedTaskViewModel, so shared() needs a login first.
 */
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
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.StaffTestServer
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.PROPERTY_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.USER_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.idleUntil
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks.TasksFragment
import com.google.gson.Gson
import com.google.gson.JsonArray

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class TaskTest {

    /**
     * A new server is created in setUp and stopped in tearDown, so no task data carries over from
     * one test to the next.
     */
    private lateinit var staff: StaffTestServer
    /**
     * This is set only by logIn, and openCompletion checks isInitialized to log in without
     * features when a test has not logged in yet.
     */
    private lateinit var host: StaffHostActivity
    private lateinit var taskId: String

    @Before
    fun setUp() {
        staff = StaffTestServer(plainLogin = true)
        // The withoutTheTimeSpent test shows that the task starts with task_status 1 and an empty
        // closure. openFromTheList expects it to be the only row of its tab.
        taskId = staff.server.staffTasks.addTask(PROPERTY_ID, "wo-1", "Replace filter", 2, USER_ID, "staff-2")
        // The form shows this rate as $40.00/Hr and multiplies it by the picked time, so 2 h 30
        // gives 2.5 × 40 = 100.00.
        staff.server.staffTasks.setLaborRate(USER_ID, 40.0)
    }

    /** The staff member logs in through Welcome, with their features and the property's settings. */
    private fun logIn(vararg features: String, settings: Map<String, Any> = emptyMap()) {
        host = staff.logIn(features.toList(), settings) as StaffHostActivity
    }

    @After
    fun tearDown() {
        staff.stop()
    }

    /**
     * The model is scoped to the host activity, so every call returns the instance the screens of
     * that activity share. Calling it before logIn throws because host is lateinit.
     */
    private fun shared() = ViewModelProvider(host)[SharedTaskViewModel::class.java]

    /** The task as the server gives it, handed to the completion screen (or the edit of its entry) as the task details do. */
    private fun openCompletion(isEdit: Boolean = false): CompleteTaskFragment {
        // A test that logged in with features or settings keeps that login, because this skips a
        // second one.
        if (!::host.isInitialized) logIn()
        // The server's JSON for the task is parsed into ResultTasks and placed in the shared
        // model, where the completion screen reads it.
        shared().setTaskItem(Gson().fromJson(staff.server.staffTasks.task(taskId), ResultTasks::class.java))
        val screen = CompleteTaskFragment.newInstance(Bundle().apply { putBoolean("isEdit", isEdit) })
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, screen)
        // The rate summary showing $40.00/Hr means the screen has its data before the test types
        // or taps.
        idleUntil { screen.view?.findViewById<TextView>(R.id.tvRateSummary)?.text.toString() == "$40.00/Hr" }
        return screen
    }

    private fun pick(screen: CompleteTaskFragment, pickerId: Int, value: Int) {
        val picker = screen.requireView().findViewById<NumberPicker>(pickerId)
        // Setting the value from code does not fire NumberPicker's OnValueChangeListener. So the
        // listener kept in the private mOnValueChangeListener field is called by reflection, with
        // 0 as the old value.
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

        // Both media permissions are granted so the gallery pick is not held up by a prompt,
        // whichever of the two the SDK level asks for.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        screen.requireView().findViewById<android.view.View>(R.id.llAddPictures).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.btnGallery).performClick()
        val photo = File.createTempFile("filter", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The gallery intent the screen started for a result is answered with RESULT_OK and the
        // URI of a three-byte temp file. Idling the looper then lets the screen take in the photo
        // before Submit.
        val gallery = shadowOf(host).nextStartedActivityForResult.intent
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        shadowOf(Looper.getMainLooper()).idle()

        screen.requireView().findViewById<TextView>(R.id.btnSubmit).performClick()
        // Completion has reached the server once the task's status there is 2.
        idleUntil { staff.server.staffTasks.task(taskId)?.get("task_status")?.asInt == 2 }

        // The first closure entry holds what the form sent: hours as HH:MM, cost, notes and one
        // image.
        val closure = staff.server.staffTasks.task(taskId)!!.getAsJsonArray("closure")[0].asJsonObject
        assertEquals("02:30", closure["hours"].asString)
        assertEquals("100.00", closure["cost"].asString)
        assertEquals("Filter replaced", closure["notes"].asString)
        assertEquals(1, closure.getAsJsonArray("images").size())
        idleUntil { shared().getTaskItem()?.taskStatus == 2 }
        assertEquals(taskId, shared().updateTasksDetailEvent.value)
    }

    @Test
    fun theEntryOfATaskWithOnlyAnEstimationOpensWithTheEstimatedNotes() {
        // completed with an estimation and no closure yet: the details offer Edit entry for it
        staff.server.staffTasks.task(taskId)!!.addProperty("task_status", 2)
        // The estimation has one entry and the closure stays empty, so the edit is expected to
        // start from the estimation's notes.
        staff.server.staffTasks.task(taskId)!!.add("estimation", Gson().fromJson("""[{"notes": "Filter ordered", "cost": "60.00"}]""", JsonArray::class.java))

        val screen = openCompletion(isEdit = true)

        assertEquals("Filter ordered", screen.requireView().findViewById<EditText>(R.id.etNotes).text.toString())
    }

    @Test
    fun aCostBegunWithOnlyAPointShowsNoAmountYet() {
        val screen = openCompletion()

        screen.requireView().findViewById<EditText>(R.id.etCost).setText(".") // as typed before ".50"

        // A lone point is not yet a number, so the amount summary stays blank.
        assertEquals("", screen.requireView().findViewById<TextView>(R.id.tvAmountSummary).text.toString())
    }

    @Test
    fun withoutTheTimeSpentATaskIsNotCompletedWhereThePropertyRequiresIt() {
        // Logging in here with the setting that requires time spent means openCompletion does not
        // log in again without it.
        logIn(settings = mapOf("hrs_min_required_closing_tasks" to true))
        val screen = openCompletion()

        screen.requireView().findViewById<TextView>(R.id.btnSubmit).performClick()

        // A Submit with no time picked shows a select-time dialog and sends nothing: the status
        // stays 1 and the closure stays empty.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(host.getString(R.string.common_select_time), shadowOf(dialog).message)
        assertEquals(1, staff.server.staffTasks.task(taskId)!!["task_status"].asInt)
        assertTrue(staff.server.staffTasks.task(taskId)!!.getAsJsonArray("closure").isEmpty)
    }

    /** The tasks tab of the work orders as the staff see it (priority 2 here), then a tap on the task's row. */
    private fun openFromTheList(): TaskDetailFragment {
        // The arguments open the priority-2 tab. Only setUp's task is in it, so one row is awaited
        // before the tap pushes TaskDetailFragment.
        val list = TaskListFragment.newInstance(2, false, 0)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, list)
        idleUntil { list.view?.findViewById<RecyclerView>(R.id.rvList)?.childCount == 1 }
        list.requireView().findViewById<RecyclerView>(R.id.rvList).getChildAt(0).performClick()
        val details = HandleBackStack.getCurrentFragment() as TaskDetailFragment
        idleUntil { details.view?.findViewById<View>(R.id.nestedScroll)?.visibility == View.VISIBLE }
        return details
    }

    private fun manageWorkOrders() = logIn("wom")

    private fun confirm() {
        // The confirmation may appear only after later looper turns, so the test waits for it
        // before it presses the positive button.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun view(details: TaskDetailFragment, id: Int) = details.requireView().findViewById<View>(id)

    @Test
    fun aManagerAcceptsATaskOfSomeoneElseAndMayThenCompleteIt() {
        manageWorkOrders()
        // With the task assigned to someone else, the details offer Accept and hide Complete until
        // the accept goes through.
        staff.server.staffTasks.task(taskId)!!.addProperty("assigned_to", "staff-2")
        val details = openFromTheList()
        assertEquals(View.GONE, view(details, R.id.btnCompleteTask).visibility)

        view(details, R.id.btnAcceptTask).performClick()
        confirm()

        idleUntil { view(details, R.id.btnCompleteTask).visibility == View.VISIBLE }
        assertEquals(USER_ID, staff.server.staffTasks.task(taskId)!!["assigned_to"].asString)
        assertEquals(View.GONE, view(details, R.id.btnAcceptTask).visibility)
    }

    @Test
    fun aTaskClosedWithoutNotesShowsClosedAndNoMoreActions() {
        manageWorkOrders()
        val details = openFromTheList()

        view(details, R.id.btnTaskClose).performClick()
        confirm()

        // Closing stores status 3. The details then hide Close and Delete, show the closed status,
        // and publish 3 on taskItemCloseEvent.
        idleUntil { staff.server.staffTasks.task(taskId)!!["task_status"].asInt == 3 && view(details, R.id.btnTaskClose).visibility == View.GONE }
        assertEquals(host.getString(R.string.common_closed), (view(details, R.id.tvTaskStatus) as TextView).text.toString())
        assertEquals(View.GONE, view(details, R.id.btnTaskDelete).visibility)
        assertEquals(3, shared().taskItemCloseEvent.value)
    }

    @Test
    fun aDeletedTaskLeavesTheServerAndTheListShowsNone() {
        manageWorkOrders()
        val details = openFromTheList()

        view(details, R.id.btnTaskDelete).performClick()
        confirm()

        idleUntil { HandleBackStack.getCurrentFragment() is TaskListFragment }
        assertNull(staff.server.staffTasks.task(taskId))
        val list = HandleBackStack.getCurrentFragment() as TaskListFragment
        idleUntil { list.view?.findViewById<View>(R.id.tvNoResults)?.visibility == View.VISIBLE }
    }

    @Test
    fun theTasksOfAWorkOrderOpenedAfterATaskClosedAreItsOwn() {
        manageWorkOrders()
        view(openFromTheList(), R.id.btnTaskClose).performClick()
        confirm()
        // Closing leaves taskId on updateTasksDetailEvent. The wo-2 list opened next must still
        // show only wo-2's tasks, which are none, so its info text appears.
        idleUntil { shared().updateTasksDetailEvent.value == taskId }

        val tasks = TasksFragment.newInstance(Bundle().apply { putString("service_id", "wo-2"); putString("property_id", PROPERTY_ID) })
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, tasks)

        idleUntil { tasks.view?.findViewById<View>(R.id.tvInfo)?.visibility == View.VISIBLE }
        assertTrue(tasks.tasks.isEmpty())
    }

    @Test
    fun acceptingATaskClosedMeanwhileShowsTheServersRefusal() {
        manageWorkOrders()
        staff.server.staffTasks.task(taskId)!!.addProperty("assigned_to", "staff-2")
        val details = openFromTheList()
        // The task is closed on the server after the details loaded, so the screen still offers
        // Accept and the server refuses it. The refusal shows as a toast and the assignee stays
        // staff-2.
        staff.server.staffTasks.task(taskId)!!.addProperty("task_status", 3)

        view(details, R.id.btnAcceptTask).performClick()
        confirm()

        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Only a task in progress can be accepted.", ShadowToast.getTextOfLatestToast())
        assertEquals("staff-2", staff.server.staffTasks.task(taskId)!!["assigned_to"].asString)
    }

    @Test
    fun theListLoadsTenTasksAPageAndTheNextPageAtItsEnd() {
        // The ten tasks added here plus setUp's task make eleven at priority 2. Inspect roof is
        // added with 3 and is expected not to count.
        repeat(10) { staff.server.staffTasks.addTask(PROPERTY_ID, "wo-2", "Check smoke detector $it", 2, USER_ID, "staff-2") }
        staff.server.staffTasks.addTask(PROPERTY_ID, "wo-2", "Inspect roof", 3, USER_ID, "staff-2")
        logIn()
        val list = TaskListFragment.newInstance(2, false, 0)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, list)
        idleUntil { list.view?.findViewById<RecyclerView>(R.id.rvList)?.adapter?.itemCount == 10 }
        val rows = list.requireView().findViewById<RecyclerView>(R.id.rvList)

        // Scrolling to index 9, the last row of the first page of ten, asks for page two, which
        // holds the eleventh task.
        rows.scrollToPosition(9)

        // Waiting until no load is in progress lets the count of 11 settle before the check.
        idleUntil { rows.adapter!!.itemCount == 11 && !list.isLoadMoreInProgress() }
    }

    @Test
    fun aWorkOrdersTasksLoadPageAfterPageWithoutSkippingOne() {
        repeat(25) { staff.server.staffTasks.addTask(PROPERTY_ID, "wo-3", "Check smoke detector $it", 2, USER_ID, "staff-2") }
        logIn()
        val tasks = TasksFragment.newInstance(Bundle().apply { putString("service_id", "wo-3"); putString("property_id", PROPERTY_ID) })
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, tasks)
        idleUntil { tasks.tasks.size == 10 && !tasks.isLoadMoreInProgress() }
        val rows = tasks.requireView().findViewById<RecyclerView>(R.id.rvList)

        rows.scrollToPosition(9)
        idleUntil { tasks.tasks.size == 20 && !tasks.isLoadMoreInProgress() }
        // Index 19 ends the second page. Page three brings the count from 20 to 25, whereas page
        // four would cover items 31–40, which is empty with 25 tasks, so the count would stay at
        // 20.
        rows.scrollToPosition(19)

        // the third page, not the fourth, is asked for next
        idleUntil { tasks.tasks.size == 25 && !tasks.isLoadMoreInProgress() }
    }
}
