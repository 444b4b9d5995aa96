package com.garlero.riseliving.models.resident.discover

/**
 * A link of the resident's discover list.
 */
open class DiscoverLinkResult {
    var linkTitle: String? = null
    var linkType: Int? = null
}
