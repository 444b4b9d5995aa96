package com.garlero.riseliving.network

/**
 * Calls to the app's back end made by residents. Each screen adds the calls it makes.
 */
interface ServerResidentAPI
