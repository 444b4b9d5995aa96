package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import android.content.Context
import com.garlero.riseliving.models.common.AssignmentCategoryId
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.NotifyId
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.tasks.EquipmentCategoryId
import com.garlero.riseliving.models.staff.UnitModel
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.common.tasks.ReOpenedBy
import com.garlero.riseliving.models.common.tasks.StartedBy
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.ui.staff.workorder.AmountBreakup

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A work order: its status (0 approval pending, 1 pending, 2 in progress, 3 closed, 4 completed, 5 pending tenant
 * approval), who started, reopened or closed it and when, its amounts; kept in the database for the offline list.
 */
open class WorkOrderItemData : RealmObject() {

    /**
     * The Realm key is the server's _id, not workOrderId. Storing a second answer with the same
     * _id must update the row rather than insert it.
     */
    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("work_order_id")
    var workOrderId: String? = null

    @Expose
    @SerializedName("property_id")
    var propertyId: String? = null

    /** "workorder_type1" (normal) or "workorder_type2" (emergency), set when it is stored. */
    var itemType: String? = null

    @Expose
    @SerializedName("services_category")
    var serviceCategory: ServiceCategoryData? = null

    /**
     * A missing status is null, which is none of the codes 0 to 5.
     */
    @Expose
    @SerializedName("work_order_status")
    var workOrderStatus: Int? = null

    @Expose
    @SerializedName("approval_status")
    var approvalStatus: Int? = null

    /**
     * Both amounts are null, not 0, when absent, so handle null before adding or comparing them.
     */
    @Expose
    @SerializedName("amount_due")
    var amountDue: Double? = null

    @Expose
    @SerializedName("amount_paid")
    var amountPaid: Double? = null

    @Expose
    @SerializedName("amount_breakup")
    var amountBreakup: AmountBreakup? = null

    @Expose
    @SerializedName("closure_note")
    var closureNote: String? = null

    @Expose
    @SerializedName("started_date")
    var startedDate: String? = null

    @Expose
    @SerializedName("started_by")
    var startedBy: StartedBy? = null

    @Expose
    @SerializedName("reopened_date")
    var reOpenedDate: String? = null

    @Expose
    @SerializedName("reopened_by")
    var reOpenedBy: ReOpenedBy? = null

    @Expose
    @SerializedName("service_close_date")
    var serviceCloseDate: String? = null

    @Expose
    @SerializedName("closed_by")
    var closedBy: ClosedBy? = null

    /** The users whose notifications lead to this work order. */
    @Expose
    @SerializedName("notify_id_detail")
    var notifyIdDetail: RealmList<String>? = null

    /** The list's "loading more" row. */
    @Transient
    var showLoading: Boolean = false

    /**
     * labors and materials are null, not empty, when the answer leaves them out.
     */
    @Expose
    @SerializedName("labors")
    var labors: RealmList<Labor>? = null

    @Expose
    @SerializedName("materials")
    var materials: RealmList<Material>? = null

    // Staff work-order detail
    @Expose
    @SerializedName("approve_action_date")
    var approveActionDate: String? = null

    @Expose
    @SerializedName("wo_decline_reason")
    var woDeclineReason: String? = null

    @Expose
    @SerializedName("cat_slug")
    var catSlug: String? = null

    @Expose
    @SerializedName("problem")
    var problem: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("entry_note")
    var entryNote: String? = null

    /**
     * Dates are kept as the server's strings. Pass them through getWorkOrderDateTime to show them.
     */
    @Expose
    @SerializedName("created")
    var created: String? = null

    @Expose
    @SerializedName("author")
    var author: UsersId? = null

    @Expose
    @SerializedName("started_by_id")
    var startedById: String? = null

    /**
     * A missing flag is null, which is distinct from false.
     */
    @Expose
    @SerializedName("permission_to_enter")
    var permissionToEnter: Boolean? = null

    @Expose
    @SerializedName("have_pet")
    var havePet: Boolean? = null

    @Expose
    @SerializedName("estimate_needed")
    var estimateNeeded: Boolean? = null

    @Expose
    @SerializedName("resident_facing")
    var residentFacing: Boolean? = null

    @Expose
    @SerializedName("enable_tasks")
    var enableTasks: Boolean? = null

    @Expose
    @SerializedName("notify_users")
    var notifyUsers: RealmList<NotifyId>? = null

    @Expose
    @SerializedName("units_id")
    var unitsId: String? = null

    @Expose
    @SerializedName("unit")
    var unit: UnitModel? = null

    @Expose
    @SerializedName("property")
    var propertyData: PropertyData? = null

    /**
     * Suite, equipment category and equipment all share the id-and-name type.
     */
    @Expose
    @SerializedName("suite")
    var suite: EquipmentCategoryId? = null

    @Expose
    @SerializedName("location")
    var location: String? = null

    @Expose
    @SerializedName("equipment_category")
    var equipmentCategory: EquipmentCategoryId? = null

    @Expose
    @SerializedName("equipment")
    var equipment: EquipmentCategoryId? = null

    @Expose
    @SerializedName("assigned_user")
    var assignedUser: UsersId? = null

    @Expose
    @SerializedName("assigned_group")
    var assignedGroup: AssignmentCategoryId? = null

    @Expose
    @SerializedName("yardi")
    var yardi: WorkOrderYardi? = null

    @Expose
    @SerializedName("images")
    var images: RealmList<Image>? = null

    @Expose
    @SerializedName("documents")
    var documents: RealmList<Document>? = null

    /** A server date (UTC) in the phone's time zone as dd/MM/yyyy; "" for none. */
    fun getDateInDDMMYYYYFormat(context: Context, date: String?): String? {
        // A missing date, or null from the conversion, becomes "", so the result can go straight
        // into a text view.
        return getWorkOrderDateTime(date, "dd/MM/yyyy") ?: ""
    }

    /**
     * Null in gives null out. Any other string goes to TimeUtil with the fixed server pattern
     * below.
     */
    fun getWorkOrderDateTime(date: String?, format: String): String? {
        if (date == null)
            return null
        // The pattern requires three fractional digits and quotes 'Z', so Z is matched as a
        // letter, not read as an offset. Values like "12:30:00Z" or "12:30:00.000+00:00" do not
        // fit.
        val fromFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        return TimeUtil.convertFormatToFormatWithTimezone(fromFormat, format, date)
    }

    // Resident work-order detail
    @SerializedName("rating")
    var rating: Int? = null

    @SerializedName("estimation")
    var estimation: RealmList<com.garlero.riseliving.models.common.workorders.Estimation>? = null

    // Staff work-order detail tabs
    @SerializedName("custom_work_orders_questions")
    var customWorkOrdersQuestions: RealmList<com.garlero.riseliving.models.common.workorders.Questions>? = null

    @SerializedName("workorder_category")
    var workorderCategory: com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory? = null

    // Work-order list: the last message on the work order, in the app's language when it has a key, and
    // the user's unread notifications about it
    @SerializedName("message")
    var message: String? = null

    @SerializedName("message_key")
    var messageKey: String? = null

    @SerializedName("message_dynamic_chars")
    var messageDynamicChars: RealmList<String>? = null

    @SerializedName("message_dynamic_translation")
    var messageDynamicTranslationList: RealmList<com.garlero.riseliving.models.common.DynamicTranslation>? = null

    /**
     * Kotlin Int compiles to a primitive, so a missing or null count leaves 0 and never null.
     */
    @SerializedName("count_unread_notifications")
    var countUnreadNotifications: Int = 0
}

/** The Yardi side of a work order of a Yardi property: its id there and its status. */
open class WorkOrderYardi : RealmObject() {

    /**
     * yardi is null for a work order sent without a Yardi part.
     */
    @Expose
    @SerializedName("yardi_work_order_id")
    var yardiWorkOrderId: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null
}
