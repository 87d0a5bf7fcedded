package app.util

import timber.log.Timber

/**
 * Sends failures to the log.
 */
object ErrorLogger {
    fun log(throwable: Throwable) {
        Timber.e(throwable)
    }
}
