package app.navigation

interface f_2 {
    /**
     * Default implementation: always returns null, whatever field is passed.
     */
    object a_2 : f_2 {
        override fun a(field: kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor): kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue<*>? {
            return null
        }
    }

    fun a(field: kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor) : kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue<*>?
}
