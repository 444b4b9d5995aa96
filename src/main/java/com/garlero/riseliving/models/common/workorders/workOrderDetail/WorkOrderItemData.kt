package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.ServiceCategoryData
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

    @Expose
    @SerializedName("work_order_status")
    var workOrderStatus: Int? = null

    @Expose
    @SerializedName("approval_status")
    var approvalStatus: Int? = null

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

    @Expose
    @SerializedName("labors")
    var labors: RealmList<Labor>? = null

    @Expose
    @SerializedName("materials")
    var materials: RealmList<Material>? = null

    // Resident work-order detail (issue 11)
    @SerializedName("rating")
    var rating: Int? = null

    @SerializedName("estimation")
    var estimation: RealmList<com.garlero.riseliving.models.common.workorders.Estimation>? = null

    @SerializedName("yardi")
    var yardi: WorkOrderYardi? = null

    @SerializedName("images")
    var images: RealmList<com.garlero.riseliving.models.common.Image>? = null

    @SerializedName("documents")
    var documents: RealmList<com.garlero.riseliving.models.common.newsfeed.Document>? = null

    @SerializedName("problem")
    var problem: String? = null

    @SerializedName("description")
    var description: String? = null
}

/** The Yardi side of a work order of a Yardi property: its id there and its status. */
open class WorkOrderYardi : RealmObject() {

    @SerializedName("yardi_work_order_id")
    var yardiWorkOrderId: String? = null

    @SerializedName("status")
    var status: String? = null
}
