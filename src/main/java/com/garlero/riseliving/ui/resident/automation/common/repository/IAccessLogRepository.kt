/*
 * Declares the suspend call that stores an access-log request.
 */
package com.garlero.riseliving.ui.resident.automation.common.repository

import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest

interface IAccessLogRepository {
    suspend fun saveAccessLogs(accessLogRequest: AccessLogRequest)
}
