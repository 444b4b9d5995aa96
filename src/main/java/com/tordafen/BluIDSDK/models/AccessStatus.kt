/*
 * The outcome of an access attempt as recorded in an access log item.
 */
package com.tordafen.BluIDSDK.models

enum class AccessStatus {
    granted,
    denied,
    error
}
