/*
 * Throwable carrying an SDK error; message falls back to type name.
 */
package com.tordafen.BluIDSDK.models

class BluIDSDKException(val error: BluIDSDKError) : Exception(error.message ?: error.type.name)
