package app.builtins

import app.storage.LockBasedStorageManager

class DefaultBuiltIns(useNativeMath: Boolean = true) : BuiltIns(LockBasedStorageManager("DefaultBuiltIns")) {
	companion object {
		val INSTANCE: DefaultBuiltIns by lazy {
			DefaultBuiltIns()
		}
	}

	init {
		// initialize runs only when useNativeMath is true, as for INSTANCE.
		if (useNativeMath) {
			initialize(false)
		}
	}
}
