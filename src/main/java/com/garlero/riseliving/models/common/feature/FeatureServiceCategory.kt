package com.garlero.riseliving.models.common.feature

/**
 * A feature (service category) of the property, as the feature list shows it.
 */
open class FeatureServiceCategory {
    var name: String? = null
}
