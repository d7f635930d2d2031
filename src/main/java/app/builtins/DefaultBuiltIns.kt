/*
 * Provides a lazily created shared KotlinBuiltIns backed by a lock-based storage manager, creating
 * its built-ins module at construction only when useNativeMath is true.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class DefaultBuiltIns(useNativeMath: Boolean = true) : KotlinBuiltIns(LockBasedStorageManager("DefaultBuiltIns")) {
	companion object {
		val INSTANCE: DefaultBuiltIns by lazy {
			DefaultBuiltIns()
		}
	}

	init {
		if (useNativeMath) {
			createBuiltInsModule(false)
		}
	}
}
