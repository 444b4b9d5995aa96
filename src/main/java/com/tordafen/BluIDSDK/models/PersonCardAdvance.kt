package com.tordafen.BluIDSDK.models

// A person card with the mobile credentials the SDK writes to the readers
class PersonCardAdvance(card: Card) : PersonCardDetails(card) {
    /**
     * A var, so it can be replaced later without touching card.
     */
    var mobileCredentials: ArrayList<EncryptedMobileCredentials> = card.encryptedMobileCredentials
}
