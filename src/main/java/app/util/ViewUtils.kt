/*
 * Small view helpers: one hides the soft keyboard for a view's window, the other sets a view's
 * layout height.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ViewUtils {
    /**
     * Ukrywa klawiaturę.
     */
    fun hideKeyboard(view: View) {
        val imm =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setHeight(view: View, height: Int) {
        // The view must already have layout params. Reassigning them triggers a new layout that
        // uses the height.
        val lp = view.layoutParams
        lp.height = height
        view.layoutParams = lp
    }
}
