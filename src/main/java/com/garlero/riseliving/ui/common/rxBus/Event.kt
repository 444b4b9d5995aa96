/*
 * Defines a mutable message object for an event bus. The `event` string says what happened, and
 * the optional fields carry a payload for some kinds of event. Most builder methods use `apply` to
 * set the tag on the receiver and return that same instance. Reusing an instance therefore
 * overwrites the tag but keeps any payload fields set earlier. The chat and news builders instead
 * create and return a new `Event` and leave the receiver untouched. Consumers branch on `event` by
 * comparing it with the companion constants.
 */
package com.garlero.riseliving.ui.common.rxBus

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import org.altbeacon.beacon.Beacon

class Event {
    
    /**
     * Stays null until a builder sets it. getNewsPostEventsUpdate sets it to an empty string for
     * an unrecognised category, so consumers must handle null, empty and known tags.
     */
    var event: String? = null
    var chatId: String? = null
    var chatType: Int? = null
    var tabTitle: String? = null
    var eventId: String? = null
    /**
     * Set only by getBeaconsEvent. It holds the reference passed in, which may be null.
     */
    var beacons: List<Beacon>? = null
    /**
     * Set only by getActiveBeacons. It holds the given list reference, which may be null.
     */
    var activeBeacon: ArrayList<ActiveBeacon>? = null
    var errorMessage: String? = null

    /**
     * Example: `Event().getBluetoothOffEvent()` returns the same instance with `event =
     * "event_bluetooth_off"`. Every other field keeps its earlier value, which is null on a fresh
     * instance.
     */
    fun getBluetoothOffEvent() = this.apply {
        event = EVENT_BLUETOOTH_OFF
    }

    fun getBluetoothOnEvent() = this.apply {
        event = EVENT_BLUETOOTH_ON
    }

    fun getGPSLocationOffEvent() = this.apply {
        event = EVENT_GPS_LOCATION_OFF
    }

    fun getGPSLocationOnEvent() = this.apply {
        event = EVENT_GPS_LOCATION_ON
    }

    fun getLocationPermissionEvent() = this.apply {
        event = EVENT_LOCATION_PERMISSION
    }

    /**
     * Sets the tag and the payload together, so a receiver that sees EVENT_BEACONS reads `beacons`
     * from this same object.
     */
    fun getBeaconsEvent(beacons: List<Beacon>?) = this.apply {
        event = EVENT_BEACONS
        this.beacons = beacons
    }

    fun getLocationPermissionGrantedEvent() = this.apply {
        event = EVENT_LOCATION_PERMISSION_GRANTED
    }

    fun getResidentContactLoaded() = this.apply {
        event = EVENT_RESIDENT_CONTACT_LOADED
    }

    fun getStaffContactLoaded() = this.apply {
        event = EVENT_STAFF_CONTACT_LOADED
    }

    fun getUnitListLoaded() = this.apply {
        event = EVENT_UNIT_LIST_LOADED
    }

    fun getWoStaffContactLoaded() = this.apply {
        event = EVENT_WO_STAFF_CONTACT_LOADED
    }

    fun getAssignmentGroupsLoaded() = this.apply {
        event = EVENT_ASSIGNMENT_GROUPS_LOADED
    }

    fun getPackageSubmittedEvent() = this.apply {
        event = EVENT_PACKAGE_SUBMITTED
    }

    /**
     * Follows the same pattern as getBeaconsEvent but fills `activeBeacon`. A null argument still
     * produces an EVENT_ACTIVE_BEACONS event with no payload.
     */
    fun getActiveBeacons(activeBeacon: ArrayList<ActiveBeacon>?) = this.apply {
        event = EVENT_ACTIVE_BEACONS
        this.activeBeacon = activeBeacon
    }

    fun getVingCardRevokeEvent() = this.apply {
        event = EVENT_VING_CARD_END_POINT_DELETE
    }

    fun getVirtualCardAccessPermissionSuccessEvent() = this.apply {
        event = EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED
    }

    fun getAppUpgradeNextTimeClicked() = this.apply {
        event = EVENT_APP_UPDATE_NEXT_TIME_CLICKED
    }
    fun getAppUpgradeClick() = this.apply {
        event = EVENT_APP_UPDATE_UPGRADE_CLICKED
    }

    fun getAppForceUpgradeClick() = this.apply {
        event = EVENT_APP_UPDATE_FORCE_UPGRADE_CLICKED
    }

    fun getSchlageCredentialsRevokeEvent() = this.apply {
        event = EVENT_SCHLAGE_CREDENTIALS_DELETE
    }

    fun getDallanexAccessProfileRevokeEvent() = this.apply {
        event = EVENT_DALLANEX_ACCESS_PROFILE_REVOKED
    }

    /**
     * Works on a new Event, not on `this`, so any instance can serve as a factory. The three chat
     * builders differ only in the tag they set alongside chatId and chatType.
     */
    fun updateSingleChatEvent(singleChatId: String?, singleChatType: Int?): Event {
        val event = Event()
        event.event = EVENT_SINGLE_CHAT
        event.chatId = singleChatId
        event.chatType = singleChatType
        return event
    }

    fun updateSingleChatRefreshEvent(singleChatId: String?, singleChatType: Int?): Event {
        val event = Event()
        event.event = EVENT_SINGLE_CHAT_REFRESH
        event.chatId = singleChatId
        event.chatType = singleChatType
        return event
    }

    fun deleteSingleChatEvent(singleChatId: String?, singleChatType: Int?): Event {
        val event = Event()
        event.event = EVENT_DELETE_SINGLE_CHAT
        event.chatId = singleChatId
        event.chatType = singleChatType
        return event
    }

    /**
     * Maps a category to a tag and a localized tab title. Example: "Polls" sets tabTitle from
     * R.string.newsfeed and event to EVENT_NEWS_UPDATE, the same result as "News". Matching is
     * exact and case-sensitive, so "news" falls to else and gives event "" with tabTitle null.
     */
    fun getNewsPostEventsUpdate(context: Context, category: String): Event {
        val event = Event()
        val eventName: String = when (category) {
            "News" -> {
                event.tabTitle = context.resources.getString(R.string.newsfeed)
                EVENT_NEWS_UPDATE
            }
            "Polls" -> {
                event.tabTitle = context.resources.getString(R.string.newsfeed)
                EVENT_NEWS_UPDATE
            }
            "Marketplace" -> {
                event.tabTitle = context.resources.getString(R.string.common_marketplace)
                EVENT_MARKETPLACE_UPDATE
            }
            "Events" -> {
                event.tabTitle = context.resources.getString(R.string.events)
                EVENT_EVENTS_UPDATE
            }
            else -> ""
        }
        // The tag is assigned after the `when` because each branch yields the tag as its value
        // while setting tabTitle as a side effect.
        event.event = eventName
        return event
    }

    /**
     * These values are matched by exact string, and their casing is mixed. Changing one breaks any
     * consumer that compares against the literal rather than the constant.
     */
    companion object {

        const val EVENT_BLUETOOTH_OFF = "event_bluetooth_off"
        const val EVENT_BLUETOOTH_ON = "event_bluetooth_on"
        const val EVENT_GPS_LOCATION_OFF = "event_gps_location_off"
        const val EVENT_GPS_LOCATION_ON = "event_gps_location_on"
        const val EVENT_LOCATION_PERMISSION = "EVENT_LOCATION_PERMISSION"
        const val EVENT_BEACONS = "event_beacons"
        const val EVENT_LOCATION_PERMISSION_GRANTED = "location_permission_granted"
        const val EVENT_RESIDENT_CONTACT_LOADED = "resident_contact_loaded"
        const val EVENT_STAFF_CONTACT_LOADED = "staff_contact_loaded"
        const val EVENT_STAFF_RESIDENT_CONTACT_LOADED = "staff_resident_contact_loaded"
        const val EVENT_UNIT_LIST_LOADED = "EVENT_UNIT_LIST_LOADED"
        const val EVENT_WO_STAFF_CONTACT_LOADED = "wo_staff_contact_loaded"
        const val EVENT_ASSIGNMENT_GROUPS_LOADED = "EVENT_ASSIGNMENT_GROUPS_LOADED"
        const val EVENT_PACKAGE_SUBMITTED = "event_package_submitted"
        const val EVENT_ACTIVE_BEACONS = "event_active_beacons"
        const val EVENT_VING_CARD_END_POINT_DELETE = "EVENT_VING_CARD_END_POINT_DELETE"
        const val EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED =
            "EVENT_MKA_VIRTUAL_CARD_ASK_PERMISSION_ALLOWED"
        const val EVENT_APP_UPDATE_NEXT_TIME_CLICKED = "EVENT_APP_UPDATE_NEXT_TIME_CLICKED"
        const val EVENT_APP_UPDATE_UPGRADE_CLICKED = "EVENT_APP_UPDATE_UPGRADE_CLICKED"
        const val EVENT_APP_UPDATE_FORCE_UPGRADE_CLICKED = "EVENT_APP_UPDATE_FORCE_UPGRADE_CLICKED"
        const val EVENT_SCHLAGE_CREDENTIALS_DELETE = "EVENT_SCHLAGE_CREDENTIALS_DELETE"
        const val EVENT_DALLANEX_ACCESS_PROFILE_REVOKED = "EVENT_DALLANEX_ACCESS_PROFILE_REVOKED"
        const val EVENT_SINGLE_CHAT = "EVENT_SINGLE_CHAT"
        const val EVENT_SINGLE_CHAT_REFRESH = "EVENT_SINGLE_CHAT_REFRESH"
        const val EVENT_DELETE_SINGLE_CHAT = "EVENT_DELETE_SINGLE_CHAT"
        /**
         * Shared by the "News" and "Polls" categories, so a listener cannot tell those two apart
         * from the tag alone.
         */
        const val EVENT_NEWS_UPDATE = "event_news_update"
        const val EVENT_MARKETPLACE_UPDATE = "event_marketplace_update"
        /**
         * Produced for the "Events" category together with the R.string.events tab title.
         */
        const val EVENT_EVENTS_UPDATE = "event_events_update"
    }
}
