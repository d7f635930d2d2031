package app.builtins

import app.descriptors.ClassDescriptor
import app.descriptorutil.classId
import app.resolve.isBuiltInClassDescriptor

fun BuiltInsPackageNames.isSpecialClass(classDescriptor: ClassDescriptor): Boolean {
	if (!classDescriptor.isBuiltInClassDescriptor()) return false
	// Matches only classes whose outer class is listed; top-level classes have no outer id.
	if (classDescriptor.classId?.outerClassId in allClassIds()) return true

	return false
}
