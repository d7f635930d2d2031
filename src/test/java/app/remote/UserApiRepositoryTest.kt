/*
 * Checks UserApiRepository against the shared TestServer: an SMS login that yields a token, calls
 * made with that token, and the numeric codes the server puts in error bodies. errorCode runs a
 * suspend call that must fail and returns the code parsed from its HTTP error body. Each test uses
 * its own phone number, so per-number counts such as the send limit do not carry between tests.
 */
package app.remote

import app.model2.Credentials
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import testing.TestServer

@RunWith(RobolectricTestRunner::class)
class UserApiRepositoryTest {
    private val server = TestServer.server
    private val api = UserApiRepository.getInstance(RuntimeEnvironment.getApplication())

    private fun errorCode(call: suspend () -> Any?): Long? = try {
        runBlocking { call() }
        // fail throws AssertionError, which the catch does not take, so a call that succeeds fails
        // the test; any non-HTTP exception also propagates.
        fail("the call did not fail")
        null
    } catch (e: HttpException) {
        ErrorParser.parseError(e.response()?.errorBody())?.code
    }

    @Test
    fun loginWithSmsCodeThenCallsWithTheToken() = runBlocking {
        api.sendSmsCode("500600701")
        assertEquals(50L, errorCode { api.createToken("500600701", "0000") })
        val response = api.createToken("500600701", server.smsCode("500600701")!!)
        val credentials = Credentials(response.token, response.phoneNumber)

        val address = api.getAddress(credentials, 52.2236, 21.0151)
        assertEquals(listOf("Warszawa", "Marszałkowska", "10"), listOf(address.city, address.street, address.houseNumber))
        assertEquals(6, api.countStreets(credentials, "warszawa"))
    }

    @Test
    fun serverErrorCodesReachTheCaller() {
        assertEquals(601L, errorCode { api.sendSmsCode("12345") })
        // These are three accepted sends; the fourth to the same number returns 602.
        repeat(3) { runBlocking { api.sendSmsCode("500600702") } }
        assertEquals(602L, errorCode { api.sendSmsCode("500600702") })
        assertEquals(60L, errorCode { api.getCurrentOrders(Credentials("not-a-token", "500600702")) })
    }

    @Test
    fun incompleteCredentialsAreNotSent() {
        assertThrows(SessionException::class.java) {
            runBlocking { api.getCorporationsData(Credentials("", "500600703")) }
        }
    }
}
