/*
 * Defines a pluggable factory that builds a package fragment provider from a storage manager, a
 * module, class descriptor factories, a declaration filter and an additional class-parts provider.
 * The shared implementation is found through ServiceLoader the first time INSTANCE is accessed,
 * and then cached.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.ClassDescriptorFactory
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import java.util.ServiceLoader

interface BuiltInsLoader {

	fun createPackageFragmentProvider(
		storageManager: StorageManager,
		module: ModuleDescriptor,
		classDescriptorFactories: Iterable<ClassDescriptorFactory>,
		platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
		additionalClassPartsProvider: AdditionalClassPartsProvider,
		includeBuiltinsRuntime: Boolean
	): PackageFragmentProvider

	companion object {
		/**
		 * PUBLICATION mode lets racing threads each run the lookup, but only the first result is
		 * published and kept.
		 */
		val INSTANCE by lazy(LazyThreadSafetyMode.PUBLICATION) {
			// Only the first registered implementation is used; if none is found,
			// IllegalStateException is thrown and, because the lazy value is not cached, a later
			// access tries again.
			ServiceLoader.load(
				BuiltInsLoader::class.java,
				BuiltInsLoader::class.java.classLoader
			).firstOrNull()
				?: throw IllegalStateException("No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager")
		}
	}
}
