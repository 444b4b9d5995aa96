/*
 * Models a stored payment card that Gson fills from the JSON keys given in @SerializedName and
 * that Realm persists as a row keyed by id. Realm needs the class to be open, and the primary key
 * means two cards with the same id cannot coexist in one Realm. Every field is nullable, so a key
 * missing from the JSON simply leaves its field null.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.user.BillingInfo

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SavedCard : RealmObject() {
    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("card_holder_name")
    var cardHolderName: String? = null

    @Expose
    @SerializedName("last_four")
    var lastFour: String? = null

    @Expose
    @SerializedName("exp_month")
    var expMonth: String? = null

    @Expose
    @SerializedName("exp_year")
    var expYear: String? = null

    @Expose
    @SerializedName("funding_type")
    var fundingType: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("gateway_name")
    var gatewayName: String? = null

    @Expose
    @SerializedName("stripe_card_id")
    var stripeCardId: String? = null

    @Expose
    @SerializedName("billing_info")
    var billingInfo: BillingInfo? = null

    @Expose
    @SerializedName("adyen_card_id")
    var adyenCardId: String? = null

    @Expose
    @SerializedName("is_default_source")
    var isDefaultSource: Boolean? = null

    @Expose
    @SerializedName("is_deleted")
    var isDeleted: Boolean? = null

    var isSelected: Boolean? = null
}
