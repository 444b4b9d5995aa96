/*
 * Pairs an optional sync error with an optional list of person card details.
 */
package com.tordafen.BluIDSDK.models

data class SyncPersonCardsResponse(
    val error: BluIDSDKError?,
    val personCardDetails: ArrayList<PersonCardDetails>?
)
