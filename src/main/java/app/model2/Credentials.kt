/*
 * Holds a user's token and phone number and picks which token to send: a fixed test token for the
 * one test phone number, the real token otherwise. The companion holds the test-phone check and a
 * fixed array of ids.
 */
package app.model2

class Credentials(
    private val realToken: String,
    private val phoneNumber: String,
) {


    fun getRealToken(): String {
        return realToken
    }

    /**
     * Returns the real token, or the test token for the test phone number
     */
    fun getEffectiveToken(): String {
        if (this.isTestNumber()) {
            return "YOUR_TEST_API_TOKEN"
        }
        return realToken
    }

    fun getPhoneNumber() = phoneNumber
    fun isTestNumber(): Boolean {
        return CredentialsHelper.isTestPhone(this.phoneNumber)
    }


    fun hasCredentials(): Boolean {
        // Credentials count as present only when both values are non-empty; isIncomplete is the
        // exact negation.
        return !realToken.isNullOrEmpty() && !phoneNumber.isNullOrEmpty()
    }

    fun isIncomplete(): Boolean {
        return !hasCredentials()
    }

    companion object CredentialsHelper {
        private val testIds = intArrayOf(1, 2, 3)
        fun getTestIds(): IntArray {
            return CredentialsHelper.testIds
        }

        fun isTestPhone(numerTelefonu: String?): Boolean {
            return "997123123" == numerTelefonu
        }
    }
}
