/*
 * A login's result: a nullable BluIDSDKError and nullable UserData carrying the token.
 */
package com.tordafen.BluIDSDK.models

data class LoginResponse(
    val error: BluIDSDKError?,
    val userData: UserData?
)
