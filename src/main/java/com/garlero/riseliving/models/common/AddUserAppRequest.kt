package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A resident's sign-up: name, contact, password and the property and unit picked in step one.
 */
class AddUserAppRequest(
    @SerializedName("firstname") @Expose var firstname: String?,
    @SerializedName("lastname") @Expose var lastname: String?,
    @SerializedName("email") @Expose var email: String?,
    @SerializedName("phone_no") @Expose var phoneNo: String?,
    @SerializedName("password") @Expose var password: String?,
    @SerializedName("property_id") @Expose var propertyId: String?,
    @SerializedName("units_id") @Expose var unitsId: String?,
    @SerializedName("user_type_id") @Expose var userTypeId: Int = 4
)
