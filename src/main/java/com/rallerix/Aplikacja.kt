package com.rallerix

import android.app.Application
import android.util.Log
import app.config.AppConfigLoader
import java.time.Instant

class Aplikacja : Application() {
	override fun onCreate() {
		super.onCreate()
		x8.a_2.c(ReleaseTree())
		x8.a_2.b("App starts: %s", Instant.now())
		// runCatching swallows any failure so startup continues; the message is logged only on
		// success.
		runCatching { x1.a_2.a(this) }.onSuccess { x8.a_2.b("ProviderInstaller loaded") }
		AppConfigLoader.getInstance(this);
	}

	private class ReleaseTree : x8.a_2.b_2() {
		/**
		 * Priorities below Log.INFO are rejected here.
		 */
		override fun g(tag: String?, priority: Int) = priority >= Log.INFO

		override fun h(priority: Int, tag: String?, message: String, t: Throwable?) {
			// Release builds discard all log output
		}
	}
}
