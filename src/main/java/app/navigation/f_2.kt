package app.navigation

interface f_2 {
    /**
     * Default implementation: always returns null, whatever field is passed.
     */
    object a_2 : f_2 {
        override fun a(field: j6.n_2, descriptor: t5.u0_2): y6.g_2<*>? {
            return null
        }
    }

    fun a(field: j6.n_2, descriptor: t5.u0_2) : y6.g_2<*>?
}
