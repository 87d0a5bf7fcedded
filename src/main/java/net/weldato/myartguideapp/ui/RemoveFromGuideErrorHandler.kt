package net.weldato.myartguideapp.ui

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Shared instance that hands remove-from-guide failures to Timber.e only.
 */
internal class RemoveFromGuideErrorHandler<T> private constructor() : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }

    companion object {

        val instance = RemoveFromGuideErrorHandler<Any>()
    }
}
