package com.tordafen.BluIDSDK.models

import com.google.gson.annotations.SerializedName

// A mobile credential encrypted for one key set of BluPOINTs (Base64)
data class EncryptedMobileCredentials(
    @SerializedName("KeySetId")
    val keySetID: String,
    @SerializedName("KeyIndex")
    val keyIndex: Int,
    @SerializedName("EncryptedCredential")
    val encryptedCredential: String
)
