/*
 * Application entry point. On creation it plants a debug log tree, then builds the Dagger
 * component from a preference module and a network module, both given this application, and stores
 * the component in AppComponentHolder.
 */
package net.weldato.myartguideapp

import android.app.Application
import di.AppComponentHolder
import di.DaggerApplicationComponent
import di.NetworkModule
import di.PreferenceProvider
import timber.log.Timber

/**
 * The start: builds the component every screen injects from.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        AppComponentHolder.setApplicationComponent(DaggerApplicationComponent.builder()
            .appModule(PreferenceProvider(this))
            .networkModule(NetworkModule(this))
            .build())
    }
}
