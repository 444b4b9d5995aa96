/*
 * Holds one person card's details as a serializable object. It can be filled field by field or
 * built from a Card by the secondary constructor. That constructor turns the card's date-time
 * values into epoch numbers through CommonsUtils.getEpoch and replaces nulls with defaults, such
 * as serial number 0 and credential type Unknown.
 */
package com.tordafen.BluIDSDK.models

import com.tordafen.BluIDSDK.utils.CommonsUtils
import java.io.Serializable

open class PersonCardDetails (
    var personCardID: String,                   //personCard ID
    var cardName: String,                       //name
    var cardID: String,
    var cardACSystemName: String,
    var cardSerialNumber: Int,
    var externalCardNumber: String?,            // optional
    var cardType: Int?,                         // optional
    var issuedBy: String,
    var isDeleted: Boolean,
    var activationDate: Long,               //epoch time
    var deactivationDate: Long,             //epoch time
    var lastUsed: Long,                      //epoch time
    var facilityCode: Int,
    var credentialType: CredentialType
) : Serializable {
    // Builds the details from a Card; missing dates become 0 and lastUsed falls back to the activation date
    constructor(card: Card): this(
        card.personCardID,
        card.cardName,
        card.cardID,
        card.cardACSytemName,
        if (card.cardSerialNumber != null) card.cardSerialNumber
        else 0,
        card.externalCardNumber,
        card.cardType,
        card.cardACSytemName,
        card.deleted,
        when {
            // Each date is checked for null before getEpoch is called, so getEpoch is only reached
            // with a non-null value.
            card.cardActivationStartDateTime != null -> CommonsUtils.getEpoch(card.cardActivationStartDateTime)
            else -> 0
        },
        when {
            card.cardDeactivationStartDateTime != null -> CommonsUtils.getEpoch(card.cardDeactivationStartDateTime)
            else -> 0
        },
        when {
            // Branches are tried in order, so a recorded lastUsed value wins even when an
            // activation date exists, and it is used as is, without getEpoch.
            card.lastUsed != null -> card.lastUsed!!
            card.cardActivationStartDateTime != null -> CommonsUtils.getEpoch(card.cardActivationStartDateTime)
            else -> 0
        },
        card.facilityCode,
        if (card.credentialType != null) card.credentialType
        else CredentialType.Unknown
    )

}
