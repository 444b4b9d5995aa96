/*
 * Builds a query-string URL by appending key=value pairs to a base path held in one mutable
 * string. A caller constructs it with a base such as one of the API_ paths, then calls setParam or
 * the preset methods, which bundle several setParam calls, and finally reads the result with
 * getUrl. Every append goes through the three setParam overloads, and they share one separator
 * rule. Pairs therefore appear in the order they were added, and repeated keys are kept, which the
 * array-style keys rely on.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

@Suppress("SpellCheckingInspection")
class RequestHelper(url:String) {

    companion object {
        /**
         * Each API_ path ends in '?', so the first setParam appended to it adds no '&' separator.
         */
        const val API_WORK_ORDERS = "/api/workorders?"
        const val API_TASKS = "/api/tasks?"
        const val API_USERS = "/api/users?"
        const val API_ADDITIONAL_PACKAGE = "api/packages?"
        const val API_ASSIGNMENT_GROUPS = "/api/users/assignment-groups?"

        const val WORK_ORDER_ASSIGNED_USER = "work_orders_assigned_user"
        const val WORK_ORDER_ASSIGNED_GROUP = "work_orders_assigned_group"
        const val ASSIGN_WORK_ORDER_GROUP = "assign_work_orders_to_group"
        const val ASSIGN_WORK_ORDER_USER = "assign_work_orders_to"


        //Common Query Names
        const val QUERY_PAGE = "page"
        /**
         * Keys spell square brackets as %5B and %5D because setParam appends keys and values
         * verbatim, without URL encoding; a trailing %5B%5D is the array form, used where one key
         * is added several times.
         */
        const val QUERY_STATUS = "filters%5Bstatus%5D"
        const val QUERY_PER_PAGE = "per_page"
        const val QUERY_USERS_SERVICE_CATEGORY_ID = "filters%5Bservice_category_id%5D%5B%5D"
        const val QUERY_ASSOCIATED_PROPERTIES = "filters%5Bassociated_properties%5D%5B%5D"
        const val QUERY_UNIT_ID_ARRAY = "filters%5Bunits_id%5D%5B%5D"
        const val QUERY_UNIT_ID = "filters%5Bunits_id%5D"
        const val QUERY_USER_TYPE_ID = "filters%5Buser_type_id%5D%5B%5D"
        const val QUERY_SERVICE_ID = "filters%5Bservice_id%5D%5B%5D"
        const val QUERY_ASSIGNED_TO_GROUP_ARRAY  = "filters%5Bassigned_to_group%5D%5B%5D"
        const val QUERY_ASSIGNED_TO_GROUP = "filters%5Bassigned_to_group%5D"
        const val QUERY_ASSIGNED_TO_ARRAY = "filters%5Bassigned_to%5D%5B%5D"
        const val QUERY_ASSIGNED_TO = "filters%5Bassigned_to%5D"

        const val QUERY_TASK_ID = "filters%5Btask_id%5D%5B%5D"
        const val QUERY_DATE_FROM = "filters%5Bdate_from%5D%5B%5D"
        const val QUERY_DATE_TO = "filters%5Bdate_to%5D%5B%5D"
        /**
         * These keys hold literal brackets rather than %5B/%5D, so they reach the URL exactly as
         * written.
         */
        const val QUERY_IS_SIGNED = "filters[is_signed]"
        const val QUERY_CARRIER = "filters[carrier]"

        const val QUERY_SERVICE_CATEGORY_ID  = "filters%5Bservices_category_id%5D"
        const val QUERY_NOTIFICATIONS_SERVICE_CATEGORY_ID = "services_category_id%5B%5D"



        const val QUERY_PRIORITY  = "filters%5Bpriority%5D%5B%5D"
        const val QUERY_PROBLEM_ID = "filters%5Bproblem_id%5D%5B%5D"
        const val QUERY_WORK_ORDER_STATUS  = "filters%5Bwork_order_status%5D%5B%5D"
        const val QUERY_CREATED_BY = "filters%5Busers_id%5D%5B%5D"
        const val QUERY_ASSIGNED_BY = "filters%5Bassigned_by%5D%5B%5D"

        const val QUERY_SELECTED_FIELD = "filters%5Bselected_fields%5D%5B%5D"
        const val QUERY_TIMESTAMP = "filters%5Btimestamp%5D%5B%5D"
        const val QUERY_STATUS_ARRAY = "filters%5Btask_status%5D%5B%5D"
        const val QUERY_START_DATE = "filters%5Bstartdate%5D"
        const val QUERY_END_DATE = "filters%5Benddate%5D"
        const val QUERY_EXCLUDE_NOTIFY_ID = "filters[notify_id][]"
        const val QUERY_EXCLUDE_PACKAGE_ID = "filters[excludePackageIds][]"
        const val PACKAGE_ROOM_ID = "filters%5Bpackage_room_id%5D%5B%5D"
        const val QUERY_PROPERTY_ID = "filters%5Bproperty_id%5D%5B%5D"
        const val QUERY_SERVICE_NUMBER = "filters%5Bservice_number%5D"
        const val QUERY_IS_DELETED = "filters%5Bis_deleted%5D"

        const val SELECT_FIELD = "select_fields%5B%5D"
        const val TEXT_NAME = "text_name"
        const val SORT_ORDER = "sort_order"
        const val SORT_FIELD = "sort_field"
        const val SORT_DIRECTION = "sort_direction"
        const val IS_SIGN_UP_LIST = "is_sign_up_list"
        const val POPULATE_FIELD = "populate_fields%5B%5D"
        const val IS_FULL_DAY="is_full_day"
        const val DATE_FROM="date_from"
        const val TIME_FROM="time_from"
        const val TIME_TO="time_to"
        const val DATE_TO="date_to"
        const val NAME="name"
        const val QUERY_IS_DEFAULT = "filters%5Bis_default%5D"
        const val  FIELD_UNIT_ID="units_id"
        const val  FIELD_PROPERTY_ID="property_id"
        const val  USERS_ID="users_id"
        const val BUNDLE_IDENTIFIER= "filters%5Bbundle_identifier%5D"
        const val SKIP_PAGINATION ="skip_pagination"
        const val QUERY_YARDI_WORK_ORDER_ID="filters%5Byardi_workorder_id%5D"
        const val FIELD_WORKORDER_CATEGORY_ID="work_order_category_id"
        /**
         * Sent as the per_page value by both user-list presets.
         */
        const val QUERY_LIMIT_COUNT:Int = 1000

    }

    /**
     * The URL under construction; after init only setParam changes it, and getUrl returns its
     * current text.
     */
    private var url: String

    init {
        this.url = url
    }

    fun getUrl(): String {
        return this.url
    }

    /**
     * Appends '&' unless the url currently ends with '?', then appends key=value; a null value
     * leaves the url untouched. For example, base "/api/users?" then setParam("page", "2") gives
     * "/api/users?page=2", and a further setParam("per_page", "1000") gives
     * "/api/users?page=2&per_page=1000". The url must not be empty, since last() throws
     * NoSuchElementException on an empty string.
     */
    fun setParam(key: String, value: String?) {
        if (value != null) {
            if (url.last() != '?') {
                url += "&"
            }
            url += "$key=$value"
        }
    }

    /**
     * Same separator rule as the String overload; the Int is written in decimal, so 3 becomes
     * "=3".
     */
    fun setParam(key: String, value: Int?) {
        value?.let {
            if (url.last() != '?') {
                url += "&"
            }
            url += "$key=$it"
        }
    }

    fun setParam(key: String, value: Boolean?) {
        value?.let {
            if (url.last() != '?') {
                url += "&"
            }
            url += "$key=$it"
        }
    }


    /**
     * Appends deletion and status filters, then paging, an ascending firstname sort and five
     * select_fields pairs, in that order; page defaults to 1.
     */
    fun setUserContactListQueryParams(page: Int = 1) {

        setParam( QUERY_IS_DELETED, false)
        setParam( QUERY_STATUS, true)
        setParam( QUERY_PER_PAGE, QUERY_LIMIT_COUNT)
        setParam( QUERY_PAGE, page)
        setParam( SORT_ORDER, "asc")
        setParam( SORT_FIELD, "firstname")
        setParam( SELECT_FIELD, "firstname")
        setParam( SELECT_FIELD, "lastname")
        setParam( SELECT_FIELD, "is_deleted")
        setParam( SELECT_FIELD, "status")
        setParam( SELECT_FIELD, FIELD_PROPERTY_ID)
    }

    /**
     * Appends the same deletion, status, per_page, sort and select-field pairs as
     * setUserContactListQueryParams, in the same order.
     */
    fun setUserPMListQueryParams(page: Int = 1) {

        setParam( QUERY_IS_DELETED, false)
        setParam( QUERY_STATUS, true)
        setParam( QUERY_PER_PAGE, QUERY_LIMIT_COUNT)
        setParam( SORT_ORDER, "asc")
        setParam( SORT_FIELD, "firstname")
        setParam( SELECT_FIELD, "firstname")
        setParam( SELECT_FIELD, "lastname")
        setParam( SELECT_FIELD, "is_deleted")
        setParam( SELECT_FIELD, "status")
        setParam( SELECT_FIELD, FIELD_PROPERTY_ID)
    }

    /**
     * Adds six more select_fields pairs on top of those a list preset already appended; repeated
     * keys accumulate rather than replace.
     */
    fun setSelectFieldForUserContactList() {
        setParam( SELECT_FIELD, "available_for_group_chat")
        setParam( SELECT_FIELD, "available_for_chat")
        setParam( SELECT_FIELD, "profile_img")
        setParam( SELECT_FIELD, "email")
        setParam( SELECT_FIELD, "phone_no")
        setParam( SELECT_FIELD, "user_type_id")
    }

    /**
     * Filters on user_type_id 3, selects associated_properties and populates staff_roles.
     */
    fun setStaffContactListParams() {
        setParam(QUERY_USER_TYPE_ID, 3)
        setParam(SELECT_FIELD, "associated_properties")
        setParam(POPULATE_FIELD, "staff_roles")
    }

    /**
     * Filters on user_type_id 2 with staff_roles populated and no extra select fields.
     */
    fun setPMContactListParams() {
        setParam(QUERY_USER_TYPE_ID, 2)
        setParam(POPULATE_FIELD, "staff_roles")
    }

    /**
     * Filters on user_type_id 4 with is_default false, populates unit and resident_role, and
     * selects property_id and units_id.
     */
    fun setResidentContactListParams() {
        setParam(QUERY_USER_TYPE_ID, 4)
        setParam(QUERY_IS_DEFAULT, false)
        setParam(POPULATE_FIELD, "unit")
        setParam(POPULATE_FIELD, "resident_role")
        setParam(SELECT_FIELD, FIELD_PROPERTY_ID)
        setParam(SELECT_FIELD, FIELD_UNIT_ID)

    }

    /**
     * Like setStaffContactListParams, but adds two values under the same service-category key,
     * which gives two separate pairs with that key.
     */
    fun setWorkOrderStaffContactListParams() {
        setParam(QUERY_USER_TYPE_ID, 3)
        setParam(SELECT_FIELD, "associated_properties")
        setParam(QUERY_USERS_SERVICE_CATEGORY_ID, "5629c4a03949c780667d5c5d")
        setParam(QUERY_USERS_SERVICE_CATEGORY_ID, "58294041dead7337120f5d9b")
        setParam(POPULATE_FIELD, "" )
    }


}
