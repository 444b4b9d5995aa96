package com.garlero.riseliving.models.common

/**
 * State of a call made by a repository: loading, its data, or the exception that ended it.
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val exception: Exception) : Result<Nothing>()

    object Loading : Result<Nothing>()

    companion object {
        /** Older name of [Failure]. */
        @Suppress("FunctionName")
        fun Error(exception: Exception): Result<Nothing> = Failure(exception)
    }
}
