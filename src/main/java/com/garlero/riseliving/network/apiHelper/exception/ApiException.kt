package com.garlero.riseliving.network.apiHelper.exception

import com.garlero.riseliving.models.common.error.ErrorModel

/**
 * A server call that failed, with the error the server sent.
 */
class ApiException(val errorModel: ErrorModel?) : Exception(errorModel?.msg)
