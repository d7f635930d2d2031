/*
 * A dialog preference whose value is a single phone number string, read from and written to the
 * preference's persisted storage through the phoneNumber property.
 */
package com.rallerix.preference.phone.number

import android.content.Context
import android.util.AttributeSet
import androidx.preference.DialogPreference

class PhoneNumberDialogPreference : DialogPreference {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context, attrs, defStyleAttr, defStyleRes)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : super(context)

    /**
     * Reads return an empty string when nothing is persisted yet; writes skip a value equal to the
     * stored one and persist only if the change listener accepts it.
     */
    var phoneNumber: String
        get() {
            return getPersistedString("")
        }
        set(value) {
            if (value != phoneNumber) {
                if (callChangeListener(value)) {
                    persistString(value)
                }
            }
        }
}
