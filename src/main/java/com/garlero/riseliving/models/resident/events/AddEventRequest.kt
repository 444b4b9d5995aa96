/*
 * Holds the input for creating an event, with the JSON body under the "data" key as an
 * AddEventData and three attachment lists beside it. Only members marked @Expose carry a JSON name
 * here. When Gson is built with excludeFieldsWithoutExposeAnnotation, the image, document and PDF
 * URI lists stay out of the output. AddEventData is an inner class, so each instance is tied to
 * the AddEventRequest that created it. The default addEventData is built together with the
 * request.
 */
package com.garlero.riseliving.models.resident.events

import android.net.Uri
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.Document

open class AddEventRequest {

    /**
     * Created up front so callers can set fields on it without a null check. Replacing it needs an
     * instance built from a request, as in request.AddEventData().
     */
    @Expose
    @SerializedName("data")
    var addEventData: AddEventData = AddEventData()
    var eventImageList: ArrayList<Image> = arrayListOf()
    var eventDocumentList: ArrayList<Document> = arrayListOf()
    var pdfUriList: ArrayList<Uri> = arrayListOf()

    inner class AddEventData {

        @Expose
        @SerializedName("title")
        var title: String? = null

        @Expose
        @SerializedName("location")
        var location: String? = null

        @Expose
        @SerializedName("timefrom")
        var timefrom: String? = null

        @Expose
        @SerializedName("timeto")
        var timeto: String? = null

        @Expose
        @SerializedName("description")
        var description: String? = null

        @Expose
        @SerializedName("services_category_id")
        var servicesCategoryId: String? = null

        @Expose
        @SerializedName("service_id")
        var serviceId: String? = null

        @Expose
        @SerializedName("property_id")
        var propertyId: String? = null

        @Expose
        @SerializedName("allowed_residents")
        var allowedResidents: ArrayList<String>? = null

        @Expose
        @SerializedName("is_push_notification_required")
        var pushNotificationRequired: Boolean? = null

        @Expose
        @SerializedName("users_id")
        var usersId: String? = null

        @Expose
        @SerializedName("all_day_event")
        var allDayEvent: Boolean? = null

        @Expose
        @SerializedName("event_rsvp")
        var eventRsvp: Boolean? = null

        @Expose
        @SerializedName("public_event")
        var publicEvent: Boolean? = null

        @Expose
        @SerializedName("track_rsvp_count")
        var trackRsvpCount: Boolean? = null

        @Expose
        @SerializedName("rsvp_max")
        var rsvpMax: Int? = null

        @Expose
        @SerializedName("is_rsvp_mail_allowed")
        var isRsvpMailAllowed: Boolean? = null

        @Expose
        @SerializedName("is_comment_allowed")
        var isCommentAllowed: Boolean? = null

        @Expose
        @SerializedName("event_repeats")
        var eventRepeats:String? = null


        // Starts as an instance rather than null, and its type is non-null, so repeat data is
        // written on every serialization.
        @SerializedName("event_repeat_data")
        @Expose
        var eventRepeatData: EventRepeatData = EventRepeatData()

        @Expose
        @SerializedName("is_profile")
        var isProfile: String? = null

        // These three flags are non-null with defaults, so an event goes out as published, not
        // featured and not unit restricted unless changed. Gson leaves null fields out by default,
        // so the nullable fields above are missing from the JSON while unset.
        @Expose
        @SerializedName("is_published")
        var isPublished: Boolean = true

        @SerializedName("is_featured")
        @Expose
        var isFeatured: Boolean = false

        @SerializedName("is_unit_restricted")
        @Expose
        var isUnitRestricted: Boolean = false

        // These are lists of plain strings, separate from eventImageList and eventDocumentList,
        // which hold Image and Document objects.
        @Expose
        @SerializedName("images")
        var images: List<String>? = null

        @Expose
        @SerializedName("documents")
        var documents: List<String>? = null

    }
}
