package com.garlero.riseliving.network

/**
 * Calls to the app's back end shared by staff and residents. Each screen adds the calls it makes.
 */
interface ServerAPI
