package app.builtins

import app.name.ClassId

object BuiltInsPackageNames {
	/**
	 * LinkedHashSet keeps the order: number types, then string, boolean, enum.
	 */
	val classIds: Set<ClassId> =
		(PrimitiveType.NUMBER_TYPES.map { BuiltInNames.getPrimitiveFqName(it) } +
				BuiltInNames.FqNames.string.toSafe() +
				BuiltInNames.FqNames.boolean.toSafe() +
				BuiltInNames.FqNames.enum.toSafe()).mapTo(LinkedHashSet()) { ClassId.topLevel(it) }

	fun allClassIds(): Set<ClassId> = classIds
}
