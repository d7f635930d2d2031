/*
 * Exposes allValueArguments through a delegate built by c.e().g, holding one entry that maps
 * c_2.a.b() to "Deprecated in Java".
 */
package app.navigation

import j7.getValue

class e_2(
    annotationSource: j6.a_2?,
    c: f6.g_2
) : b_2(c, annotationSource, q5.k_2.a_2.y) {
    private val allValueArgumentsLazy = c.e().g {
        mapOf(
            c_2.a.b() to
                y6.v_2("Deprecated in Java")
        )
    }

    override val allValueArguments: Map<s6.f_2, y6.g_2<*>> by allValueArgumentsLazy
}
