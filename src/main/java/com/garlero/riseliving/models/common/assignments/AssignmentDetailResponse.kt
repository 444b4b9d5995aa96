/*
 * Holds one assignment's detail as Gson maps it from JSON, with each @SerializedName key filled
 * into a nullable field. The class itself does not extend RealmObject, but its lists use RealmList
 * and the nested YardiAssignment is a RealmObject. The getters turn the raw nullable fields into
 * display text. The date getters pass strings through TimeUtil, and missing dates or descriptions
 * come back as an empty string instead of null.
 */
package com.garlero.riseliving.models.common.assignments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.AssignmentCategoryId
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.ResidentId
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.utils.TimeUtil
import io.realm.RealmList

/**
 * Represent assignment response
 */
open class AssignmentDetailResponse {
    @SerializedName("assignment_category")
    @Expose
    var assignmentCategory: AssignmentCategoryId? = null

    @SerializedName("assignment_custom_fields")
    @Expose
    var assignmentCustomFields: RealmList<AssignmentCustomField>? = null

    @SerializedName("author")
    @Expose
    var author: UsersId? = null

    @SerializedName("cat_slug")
    @Expose
    var catSlug: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("documents")
    @Expose
    var documents: RealmList<Document>? = null

    @SerializedName("expiration_date")
    @Expose
    var expirationDate: String? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("resident")
    @Expose
    var resident: ResidentId? = null

    /**
     * Nullable Boolean, so null means the key was absent, which differs from an explicit false.
     */
    @SerializedName("status")
    @Expose
    var status: Boolean? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("yardi")
    @Expose
    var yardiAssignment: YardiAssignment? = null
    var errorMessage: String? = null

    fun getUserName(): String {
        return author?.userDisplayName.toString()
    }

    fun getCreatedDate(): String {
        // Returns an empty string when no creation date was sent, so the non-null assertion only
        // runs on a present value.
        return if (created == null) "" else TimeUtil.getDateFromLists(created!!)
    }

    fun getAssignmentDescription(): String {
        // A missing description becomes an empty string so callers can bind it without null
        // checks.
        return description ?: ""
    }

    fun getExpiryDate(): String {
        // Expects a UTC timestamp with milliseconds and a literal Z, and reformats it to an
        // abbreviated month, day and four-digit year.
        return if (expirationDate == null) "" else TimeUtil.convertFormatToFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM d, yyyy", expirationDate!!)
    }

    fun getAddedBy(): String {
        return author?.userDisplayName.toString()
    }
}
