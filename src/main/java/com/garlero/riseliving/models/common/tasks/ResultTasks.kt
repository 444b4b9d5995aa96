/*
 * Gson fills one task from the server's JSON, with nested types for the assigned user or group,
 * the user who assigned it, closure or estimate entries, PM steps, equipment and the parent work
 * order's flags. The date fields stay as the server's strings, and getTaskDateTime turns any of
 * them into local display text on demand. showLoading is screen state only and never comes from or
 * goes to JSON.
 */
package com.garlero.riseliving.models.common.tasks

import com.garlero.riseliving.models.common.Image
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A task of a work order (or a PM task): who it is assigned to, its status (1 in progress, 2 completed, 3 closed),
 * priority (1 high, 2 low, 3 PM) and, once done, its closure (or estimation).
 */
class ResultTasks {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    /**
     * Kept as the raw UTC string, so pass it to getTaskDateTime to show it.
     */
    @Expose
    @SerializedName("created")
    var created: String? = null

    @Expose
    @SerializedName("priority")
    var priority: Int? = null

    @Expose
    @SerializedName("task_status")
    var taskStatus: Int? = null

    @Expose
    @SerializedName("task_type")
    var taskType: Int? = null

    @Expose
    @SerializedName("service_id")
    var serviceId: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    @Expose
    @SerializedName("assigned_to")
    var assignedTo: String? = null

    /**
     * These are separate keys, so either or both may be null.
     */
    @Expose
    @SerializedName("assigned_to_user")
    var assignedToUser: TaskUser? = null

    @Expose
    @SerializedName("assigned_to_group")
    var assignedToGroup: TaskGroup? = null

    @Expose
    @SerializedName("assigned_by_user")
    var assignedByUser: TaskUser? = null

    @Expose
    @SerializedName("task_complete_date")
    var taskCompleteDate: String? = null

    @Expose
    @SerializedName("task_close_date")
    var taskCloseDate: String? = null

    /**
     * Defaults to an empty list, so a task whose JSON has no closure key can be looped over
     * without a null check; estimation has no such default.
     */
    @Expose
    @SerializedName("closure")
    var closure: List<TaskClosure> = ArrayList()

    @Expose
    @SerializedName("estimation")
    var estimation: List<TaskClosure>? = null

    @Expose
    @SerializedName("meter_readings")
    var meterReadings: RealmList<MeterReading>? = null

    @Expose
    @SerializedName("pm_task_info")
    var pmTaskInfo: PmTaskInfo? = null

    @Expose
    @SerializedName("equipment")
    var equipment: TaskEquipment? = null

    @Expose
    @SerializedName("work_order")
    var workOrder: ServiceIdTasks? = null

    /**
     * Gson skips transient fields, so this per-row loading flag is never read from or written to
     * JSON.
     */
    @Transient
    var showLoading: Boolean = false

    /** A server date (UTC) of this task in the given format, local time. */
    fun getTaskDateTime(date: String?, format: String): String? {
        // Only this exact pattern parses: milliseconds and a literal Z are required, so a value
        // ending in T14:30:00Z with no milliseconds fails and yields null.
        val server = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // The pattern matches Z as plain text, not as a zone, so the zone must be set here or the
        // time would be read as device local time.
        server.timeZone = TimeZone.getTimeZone("UTC")
        // A null date and a ParseException both end in null instead of throwing.
        val parsed = date?.let { runCatching { server.parse(it) }.getOrNull() } ?: return null
        // The output formatter keeps the device's zone and language; for example, T14:30:00.000Z
        // with format HH:mm on a UTC+2 phone gives 16:30. Both formatters are built on each call,
        // so no formatter is shared between threads.
        return SimpleDateFormat(format, Locale.getDefault()).format(parsed)
    }

    class TaskUser {
        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("user_display_name")
        var userDisplayName: String? = null

        @Expose
        @SerializedName("symbol_name")
        var symbolName: String? = null

        @Expose
        @SerializedName("profile_img")
        var profileImg: String? = null
    }

    class TaskGroup {
        @Expose
        @SerializedName("_id")
        var id: String? = null

        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("associated_users")
        var associatedUsersList: List<String>? = null
    }

    /** What was done: the time spent ("HH:MM"), photos, notes, parts used and the cost. */
    class TaskClosure {
        @Expose
        @SerializedName("hours")
        var hours: String? = null

        @Expose
        @SerializedName("images")
        var images: List<Image>? = null

        @Expose
        @SerializedName("notes")
        var notes: String? = null

        @Expose
        @SerializedName("parts")
        var parts: String? = null

        @Expose
        @SerializedName("cost")
        var cost: String? = null
    }

    class PmTaskInfo {
        @Expose
        @SerializedName("steps")
        var steps: List<Step>? = null

        @Expose
        @SerializedName("location")
        var location: String? = null

        class Step {
            @Expose
            @SerializedName("step")
            var step: String? = null
        }
    }

    class TaskEquipment {
        @Expose
        @SerializedName("name")
        var name: String? = null

        @Expose
        @SerializedName("identification")
        var identification: String? = null
    }
}
