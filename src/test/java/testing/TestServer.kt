package testing

import app.remote.UserApiRepository
import stubs.taxiserver.TaxiServer

/** One stand-in taxi server for the whole test run; the app's REST client is pointed at it. */
object TestServer {
    val server: TaxiServer by lazy {
        TaxiServer().start().also { System.setProperty(UserApiRepository.BASE_URL_PROPERTY, it.baseUrl) }
    }
}
