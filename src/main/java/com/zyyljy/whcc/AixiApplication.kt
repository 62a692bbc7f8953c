/*
 * Publishes the application and its context in companion fields as soon as it is created, then
 * starts native crash capture.
 */
package com.zyyljy.whcc

import android.app.Application
import android.content.Context
import app.bridge.NativeCrashReporter

class AixiApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        instance = this
        NativeCrashReporter.startCapture(this)
    }

    companion object {
        var context: Context? = null

        @JvmField
        var instance: AixiApplication? = null
    }
}
