package app.builtins

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt.getClassId
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils.isCompanionObject

fun BuiltInsPackageNames.isSpecialClass(classDescriptor: ClassDescriptor): Boolean {
	if (!isCompanionObject(classDescriptor)) return false
	// Matches only classes whose outer class is listed; top-level classes have no outer id.
	if (getClassId(classDescriptor)?.outerClassId in allClassIds()) return true

	return false
}
