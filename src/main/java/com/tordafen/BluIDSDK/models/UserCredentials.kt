/*
 * The email and password pair a user logs in with.
 */
package com.tordafen.BluIDSDK.models

data class UserCredentials(
    val email: String,
    val password: String
)
