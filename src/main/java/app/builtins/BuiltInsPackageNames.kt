/*
 * Builds an insertion-ordered set of top-level ClassIds for the numeric primitive types, String,
 * Boolean and Enum once, at object initialization; allClassIds returns that same set.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.name.ClassId

object BuiltInsPackageNames {
	val classIds: Set<ClassId> =
		(PrimitiveType.NUMBER_TYPES.map { StandardNames.getPrimitiveFqName(it) } +
				StandardNames.FqNames.string.toSafe() +
				StandardNames.FqNames._boolean.toSafe() +
				StandardNames.FqNames._enum.toSafe()).mapTo(LinkedHashSet()) { ClassId.topLevel(it) }

	fun allClassIds(): Set<ClassId> = classIds
}
