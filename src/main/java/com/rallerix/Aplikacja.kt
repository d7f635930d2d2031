/*
 * Runs once per process start: plants a logging tree, installs the security provider if needed,
 * then loads the app config.
 */
package com.rallerix

import android.app.Application
import android.util.Log
import app.config.AppConfigLoader
import com.google.android.gms.security.ProviderInstaller
import java.time.Instant
import timber.log.Timber

class Aplikacja : Application() {
	override fun onCreate() {
		super.onCreate()
		Timber.plant(ReleaseTree())
		Timber.d("App starts: %s", Instant.now())
		// A failed install is swallowed and startup goes on; only success is logged.
		runCatching { ProviderInstaller.installIfNeeded(this) }.onSuccess { Timber.d("ProviderInstaller loaded") }
		AppConfigLoader.getInstance(this)
	}

	private class ReleaseTree : Timber.Tree() {
		/**
		 * Debug calls like those above fail this INFO threshold.
		 */
		override fun isLoggable(tag: String?, priority: Int) = priority >= Log.INFO

		override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
			// Release builds discard all log output
		}
	}
}
