package net.weldato.myartguideapp.ui

import q1.c_2
import x3.a_2

/**
 * Shared instance that hands remove-from-guide failures to x3.a_2.b only.
 */
internal class RemoveFromGuideErrorHandler<T> private constructor() : c_2<Throwable> {

    override fun d(throwable: Throwable) {
        a_2.b(throwable)
    }

    companion object {

        val instance = RemoveFromGuideErrorHandler<Any>()
    }
}
