package com.garlero.riseliving.models.common.user

import io.realm.RealmObject

/**
 * The billing details saved with a card (no field of it is read by the app).
 */
open class BillingInfo : RealmObject()
