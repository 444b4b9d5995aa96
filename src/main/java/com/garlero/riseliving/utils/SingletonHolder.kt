package com.garlero.riseliving.utils

/**
 * One instance of T per process, made on first use from its argument (companion objects of the helpers extend it).
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(context: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(context).also {
                instance = it
                creator = null
            }
        }
    }
}
