/*
 * Declares a hook that may supply a constant value for a Java field's property descriptor, and a
 * ready-made object that supplies none.
 */
package app.navigation

interface JavaPropertyInitializerEvaluator {
    /**
     * Default implementation: always returns null, whatever field is passed.
     */
    object DoNothing : JavaPropertyInitializerEvaluator {
        override fun getInitializerConstant(field: kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor): kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue<*>? {
            return null
        }
    }

    /**
     * A null result means no constant is known for the field, so every caller has to handle null.
     */
    fun getInitializerConstant(field: kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor) : kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue<*>?
}
