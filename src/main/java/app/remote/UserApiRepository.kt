/*
 * Turns app-level calls into HTTP requests to the taxi server through one shared instance. Each
 * public method takes the caller's Credentials, builds the Authorization value with auth, and
 * forwards to the matching method of the private Retrofit interface. That interface converts JSON
 * with the app's shared Jackson mapper. sendSmsCode and createToken take no credentials and send
 * no header, and getConfig sends one only when credentials exist. getInstance must run first, and
 * the base URL it picks then serves every later call.
 */
package app.remote

import android.content.Context
import app.json.JacksonHolder
import app.model2.Credentials
import com.rallerix.blu.R
import com.rallerix.data.remote.model.AddCardResponse
import com.rallerix.data.remote.model.CorpForTerm
import com.rallerix.data.remote.model.CreateOrderRequest
import com.rallerix.data.remote.model.CreateOrderResponse
import com.rallerix.data.remote.model.CreateTokenRequest
import com.rallerix.data.remote.model.CreateTokenResponse
import com.rallerix.data.remote.model.CurrentOrdersResponse
import com.rallerix.data.remote.model.Estimate
import com.rallerix.data.remote.model.EstimateRequest
import com.rallerix.data.remote.model.PrepAvailableCorpsForTermRequest
import com.rallerix.data.remote.model.PrepWaitingTimeRequest
import com.rallerix.data.remote.model.PrepWaitingTimeResponse
import com.rallerix.data.remote.model.SendSmsRequest
import com.rallerix.data.remote.model.SetPaymentSettingsRequest
import com.rallerix.data.remote.model.config.ConfigResponse
import com.rallerix.data.remote.model.corporations.data.CorporationsData
import com.rallerix.data.remote.model.location.Address
import com.rallerix.data.remote.model.location.LatLng
import com.rallerix.data.remote.model.payment.PaymentSettingsResponse
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import sms.SmsType

/**
 * The taxi server's REST API. Every call is a suspend function that Retrofit runs off the main
 * thread. An HTTP error is thrown as retrofit2.HttpException (its body goes to ErrorParser); a call
 * that needs credentials (all but getConfig) throws SessionException, unsent, when they are
 * incomplete.
 */
class UserApiRepository private constructor(baseUrl: String) {

    private interface Api {
        @POST("sms")
        suspend fun sendSms(@Body request: SendSmsRequest)

        @POST("token")
        suspend fun createToken(@Body request: CreateTokenRequest): CreateTokenResponse

        /**
         * version is always sent, so version 0 requests config?version=0.
         */
        @GET("config")
        suspend fun getConfig(@Header(AUTHORIZATION) auth: String?, @Query("version") version: Int): ConfigResponse

        @GET("corporations")
        suspend fun getCorporationsData(@Header(AUTHORIZATION) auth: String): CorporationsData

        /**
         * For example, lat 52.2 and lng 21.0 give geocode/reverse?lat=52.2&lng=21.0.
         */
        @GET("geocode/reverse")
        suspend fun getAddress(@Header(AUTHORIZATION) auth: String, @Query("lat") lat: Double, @Query("lng") lng: Double): Address

        @GET("geocode")
        suspend fun getLatLng(
            @Header(AUTHORIZATION) auth: String,
            @Query("city") city: String,
            @Query("street") street: String?,
            @Query("houseNumber") houseNumber: String?,
        ): LatLng

        /**
         * The response body must be a bare JSON number to be read into Int.
         */
        @GET("streets/count")
        suspend fun countStreets(@Header(AUTHORIZATION) auth: String, @Query("city") city: String): Int

        @GET("suggest/cities")
        suspend fun suggestCities(@Header(AUTHORIZATION) auth: String, @Query("prefix") prefix: String): List<String>

        @GET("suggest/streets")
        suspend fun suggestStreets(@Header(AUTHORIZATION) auth: String, @Query("city") city: String, @Query("prefix") prefix: String): List<String>

        @GET("payment/settings")
        suspend fun getPaymentSettings(@Header(AUTHORIZATION) auth: String): PaymentSettingsResponse

        /**
         * There is no return value: the body is ignored, and only a failing status throws.
         */
        @PUT("payment/settings")
        suspend fun setPaymentSettings(@Header(AUTHORIZATION) auth: String, @Body request: SetPaymentSettingsRequest)

        @POST("payment/cards")
        suspend fun addCard(@Header(AUTHORIZATION) auth: String): AddCardResponse

        /**
         * cardId fills the {id} segment, so 15 gives DELETE payment/cards/15.
         */
        @DELETE("payment/cards/{id}")
        suspend fun deleteCard(@Header(AUTHORIZATION) auth: String, @Path("id") cardId: Long)

        @DELETE("orders/{id}")
        suspend fun cancelOrder(@Header(AUTHORIZATION) auth: String, @Path("id") currentOrderId: Long)

        @GET("orders/current")
        suspend fun getCurrentOrders(@Header(AUTHORIZATION) auth: String): CurrentOrdersResponse

        @POST("estimates")
        suspend fun getEstimates(@Header(AUTHORIZATION) auth: String, @Body request: EstimateRequest): List<Estimate>

        @POST("orders/corporations-for-term")
        suspend fun prepareCorpsForTerm(@Header(AUTHORIZATION) auth: String, @Body request: PrepAvailableCorpsForTermRequest): List<CorpForTerm>

        @POST("orders/waiting-time")
        suspend fun prepareWaitingTime(@Header(AUTHORIZATION) auth: String, @Body request: PrepWaitingTimeRequest): PrepWaitingTimeResponse

        @POST("orders")
        suspend fun createOrder(@Header(AUTHORIZATION) auth: String, @Body request: CreateOrderRequest): CreateOrderResponse

        @DELETE("user")
        suspend fun deleteUser(@Header(AUTHORIZATION) auth: String)
    }

    /**
     * Retrofit.Builder requires the base URL to end in a slash and throws otherwise. The mapper
     * ignores unknown JSON properties, so extra fields from the server do not break parsing.
     */
    private val api: Api = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(JacksonConverterFactory.create(JacksonHolder.mapper))
        .build()
        .create(Api::class.java)

    /**
     * Runs while the call's arguments are built, so SessionException is thrown before any request
     * exists. getConfig calls it only when hasCredentials is true, and it can still throw there if
     * isIncomplete also holds. A token abc gives Bearer abc.
     */
    private fun auth(credentials: Credentials): String {
        if (credentials.isIncomplete()) throw SessionException()
        return "Bearer " + credentials.getEffectiveToken()
    }

    /**
     * Sends the phone number with SmsType.LOGIN and no Authorization header.
     */
    suspend fun sendSmsCode(phoneNumber: String) = api.sendSms(SendSmsRequest(phoneNumber, SmsType.LOGIN))

    /**
     * CreateTokenRequest takes the code first and the phone number last, the reverse of this
     * method's parameter order.
     */
    suspend fun createToken(phoneNumber: String, code: String) =
        api.createToken(CreateTokenRequest(code, SmsType.LOGIN, phoneNumber))

    // The config is fetched before login too, so the token goes with it only when there is one.
    suspend fun getConfig(credentials: Credentials, version: Int) =
        api.getConfig(if (credentials.hasCredentials()) auth(credentials) else null, version)

    suspend fun getCorporationsData(credentials: Credentials) = api.getCorporationsData(auth(credentials))

    suspend fun getAddress(credentials: Credentials, lat: Double, lng: Double) = api.getAddress(auth(credentials), lat, lng)

    /**
     * With street and houseNumber both null, the request carries only the city parameter.
     */
    suspend fun getLatLng(credentials: Credentials, city: String, street: String?, houseNumber: String?) =
        api.getLatLng(auth(credentials), city, street, houseNumber)

    suspend fun countStreets(credentials: Credentials, city: String) = api.countStreets(auth(credentials), city)

    suspend fun suggestCities(credentials: Credentials, prefix: String) = api.suggestCities(auth(credentials), prefix)

    /**
     * City and prefix both go as query parameters, so street suggestions are limited to one city.
     */
    suspend fun suggestStreets(credentials: Credentials, city: String, prefix: String) =
        api.suggestStreets(auth(credentials), city, prefix)

    suspend fun getPaymentSettings(credentials: Credentials) = api.getPaymentSettings(auth(credentials))

    suspend fun setPaymentSettings(credentials: Credentials, request: SetPaymentSettingsRequest) =
        api.setPaymentSettings(auth(credentials), request)

    /**
     * Sends the header only, with no request body.
     */
    suspend fun addCard(credentials: Credentials) = api.addCard(auth(credentials))

    suspend fun deleteCard(credentials: Credentials, cardId: Long) = api.deleteCard(auth(credentials), cardId)

    /**
     * currentOrderId fills orders/{id}, so 7 gives DELETE orders/7.
     */
    suspend fun cancelOrder(credentials: Credentials, currentOrderId: Long) = api.cancelOrder(auth(credentials), currentOrderId)

    suspend fun getCurrentOrders(credentials: Credentials) = api.getCurrentOrders(auth(credentials))

    /**
     * These POST calls send their request objects as JSON bodies written by the shared mapper.
     */
    suspend fun getEstimates(credentials: Credentials, request: EstimateRequest) = api.getEstimates(auth(credentials), request)

    suspend fun prepareCorpsForTerm(credentials: Credentials, request: PrepAvailableCorpsForTermRequest) =
        api.prepareCorpsForTerm(auth(credentials), request)

    suspend fun prepareWaitingTime(credentials: Credentials, request: PrepWaitingTimeRequest) =
        api.prepareWaitingTime(auth(credentials), request)

    suspend fun createOrder(credentials: Credentials, request: CreateOrderRequest) = api.createOrder(auth(credentials), request)

    /**
     * Sends DELETE user with only the header and returns Unit, like deleteCard.
     */
    suspend fun deleteUser(credentials: Credentials) = api.deleteUser(auth(credentials))

    companion object {
        private const val AUTHORIZATION = "Authorization"

        /** System property that overrides the api_base_url resource. */
        const val BASE_URL_PROPERTY = "blu.api.url"

        // Null until the first getInstance call, then kept for the life of the process.
        private var instance: UserApiRepository? = null

        // The first call fixes the base URL: the blu.api.url system property if it is set,
        // otherwise the api_base_url resource. Later calls reuse the instance and ignore their
        // context.
        fun getInstance(context: Context): UserApiRepository {
            if (instance == null) {
                instance = UserApiRepository(System.getProperty(BASE_URL_PROPERTY) ?: context.getString(R.string.api_base_url))
            }
            // The branch above assigns instance whenever it was null, so !! does not throw here.
            return instance!!
        }
    }
}
