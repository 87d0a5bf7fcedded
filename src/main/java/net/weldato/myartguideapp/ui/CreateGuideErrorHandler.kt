package net.weldato.myartguideapp.ui

import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Shared instance that hands create-guide failures to Timber.e only.
 */
internal class CreateGuideErrorHandler<T> private constructor() : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }

    companion object {

        val instance = CreateGuideErrorHandler<Any>()
    }
}
