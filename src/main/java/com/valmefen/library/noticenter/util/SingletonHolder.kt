/*
 * Lazily builds one instance from the first argument with double-checked locking, then drops the
 * creator; later arguments are ignored.
 */
package com.valmefen.library.noticenter.util

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    open fun getInstance(arg: A): T =
            instance ?: synchronized(this) {
                instance ?: creator!!(arg).apply {
                    instance = this
                    creator = null
                }
            }
}
