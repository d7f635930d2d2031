/*
 * Checks whether a built-in class is nested directly inside one of the classes listed by
 * BuiltInsPackageNames.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt.getClassId

fun BuiltInsPackageNames.isSpecialClass(classDescriptor: ClassDescriptor): Boolean {
	if (!KotlinBuiltIns.isBuiltIn(classDescriptor)) return false
	// A top-level class has a null outer id, which is never in the set, so it returns false.
	if (getClassId(classDescriptor)?.outerClassId in allClassIds()) return true

	return false
}
