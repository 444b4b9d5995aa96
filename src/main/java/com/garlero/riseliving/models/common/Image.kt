package com.garlero.riseliving.models.common

import io.realm.RealmObject

/**
 * An image attached to a post, an event or a work order.
 */
open class Image : RealmObject()
