package com.garlero.riseliving.models.resident.common

import javax.inject.Inject

/**
 * Request of a service's details; the guest schedule screen is handed one by the resident component.
 */
class ServiceDetailsRequest @Inject constructor()
