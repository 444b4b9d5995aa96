/*
 * Records a scanned beacon's identifiers and when it came into range, persisted in Realm keyed by
 * uuid.
 */
package com.garlero.riseliving.models.resident.doorAccess

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ActiveBeacon : RealmObject() {
    @PrimaryKey
    var uuid: String? = null
    var major: Int? = null
    var minor: Int? = null
    var beaconInRangeTime: Long? = null

    /**
     * Equal only when this has non-null uuid, major and minor matching other's; beaconInRangeTime
     * is ignored, and any null field makes the instance unequal to itself.
     */
    override fun equals(other: Any?): Boolean {
        var isEqual = false
        if (other != null && other.javaClass == this.javaClass && uuid != null && major != null && minor != null) {
            val activeBeacon = other as ActiveBeacon
            if (uuid == activeBeacon.uuid && major == activeBeacon.major && minor == activeBeacon.minor) {
                isEqual = true
            }
        }
        return isEqual
    }

    override fun toString(): String {
        return "ActiveBeacon(uuid=$uuid, major=$major, minor=$minor, beaconInRangeTime=$beaconInRangeTime)"
    }
}
