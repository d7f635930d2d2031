/*
 * Stand-in for the taxi server, which cannot be had here: one HTTP server on a loopback port that answers
 * every call of app.remote.UserApiRepository with state held in memory. Config, cities, corporations and
 * their tariffs, and the gazetteer come from the small data files beside it; everything else is computed
 * from the requests: SMS codes and tokens, geocoding, estimates, orders moving through their states over
 * time, payment settings and cards (with the page that registers a card), deleting the user.
 */
package stubs.taxiserver

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class TaxiServer {
    private val json = ObjectMapper()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    private val data = load("corporations.json")
    private val gazetteer = load("gazetteer.json").toList()
    private val configData = load("config.json")

    /** The config node sent to the app; a test may change it. */
    val config: ObjectNode = configData["config"].deepCopy()

    /** A message sent with the config (text and whether the app should close), if any. */
    var message: Pair<String, Boolean>? = null

    /** While set, every connection is dropped unanswered, as when the phone has no connection. */
    @Volatile
    var offline = false

    /** The server's clock in milliseconds; orders move through their states by it. */
    var clock: () -> Long = System::currentTimeMillis

    /** Seconds an order spends in each step of its way (accepted, driving, waiting...). */
    var secondsPerStep = 15L

    /** The poll interval (whenAsk) the server asks for while the user has no open order. */
    var idleWhenAsk = 30

    /** Calls answered for current orders, by phone number. */
    val currentOrderPolls = HashMap<String, Int>()

    private val ids = AtomicLong(1000)
    private val smsCodes = HashMap<String, SmsCode>()
    private val smsSends = HashMap<String, Int>()
    private val tokens = HashMap<String, String>(mapOf(TEST_TOKEN to TEST_PHONE))
    private val users = HashMap<String, User>()
    private val estimates = HashMap<Long, Estimate>()
    private val waitingTimes = HashMap<Long, Long>()
    private val cardSessions = HashMap<String, String>()
    private var failures = ArrayDeque<Triple<String?, Int, Long>>()

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/api/"

    fun start(): TaxiServer {
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "taxi-server").apply { isDaemon = true } }
        http.start()
        return this
    }

    /** The last SMS code sent to the number (what the user would read on the phone). */
    @Synchronized
    fun smsCode(phoneNumber: String): String? = smsCodes[phoneNumber]?.code

    /** The next call (to that path, when one is given) answers with this HTTP status and error code instead. */
    @Synchronized
    fun failNext(status: Int, code: Long, path: String? = null) {
        failures.addLast(Triple(path, status, code))
    }

    private class SmsCode(val code: String, val expires: Long)

    private class Estimate(val corpId: Long, val price: Int, val guaranteed: Boolean)

    private class Card(val id: Long, val lastDigits: String, val issuer: String, val year: Int, val month: Int)

    private class Order(
        val id: Long, val corpId: Long, val address: String, val lat: Double, val lng: Double,
        val requirements: List<Long>, val requestedTime: Long?, val created: Long, val price: Estimate?,
    ) {
        var canceled: Long? = null
    }

    private class User {
        val orders = ArrayList<Order>()
        val cards = ArrayList<Card>()
        var maxAmount = 20000
        var defaultCard: Long? = null
        var openDoor: JsonNode? = null
    }

    private class Failure(val status: Int, val code: Long, message: String) : Exception(message)

    private class Request(val exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val path: String = exchange.requestURI.path.removePrefix("/api/").trimEnd('/')
        val query: Map<String, String> = params(exchange.requestURI.rawQuery)
        val body: String = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

        fun param(name: String): String = query[name] ?: throw Failure(400, 400, "missing $name")
    }

    private fun handle(exchange: HttpExchange) {
        if (offline) return exchange.close()
        val request = Request(exchange)
        try {
            synchronized(this) {
                failures.firstOrNull()?.takeIf { it.first == null || it.first == request.path }?.let {
                    failures.removeFirst()
                    throw Failure(it.second, it.third, "failure")
                }
                if (request.path.startsWith("cards/new")) {
                    page(exchange, cardPage(request))
                } else {
                    answer(exchange, 200, route(request))
                }
            }
        } catch (f: Failure) {
            answer(exchange, f.status, json.createObjectNode().put("code", f.code).put("message", f.message))
        } catch (e: Exception) {
            answer(exchange, 400, json.createObjectNode().put("code", 400).put("message", e.toString()))
        }
    }

    private fun route(r: Request): Any? {
        val parts = r.path.split("/")
        return when {
            r.method == "POST" && r.path == "sms" -> sendSms(json.readTree(r.body))
            r.method == "POST" && r.path == "token" -> createToken(json.readTree(r.body))
            r.method == "GET" && r.path == "config" -> getConfig(r.param("version").toInt())
            else -> {
                val phone = user(r)
                when {
                    r.method == "GET" && r.path == "corporations" -> data.deepCopy<ObjectNode>().apply { remove("tariffs") }
                    r.method == "GET" && r.path == "geocode/reverse" -> reverseGeocode(r.param("lat").toDouble(), r.param("lng").toDouble())
                    r.method == "GET" && r.path == "geocode" -> geocode(r.param("city"), r.query["street"], r.query["houseNumber"])
                    r.method == "GET" && r.path == "streets/count" -> streets(r.param("city")).size
                    r.method == "GET" && r.path == "suggest/cities" ->
                        gazetteer.map { it["city"].asText() }.distinct().filter { it.startsWith(r.param("prefix"), true) }
                    r.method == "GET" && r.path == "suggest/streets" ->
                        streets(r.param("city")).filter { it.startsWith(r.param("prefix"), true) }
                    r.method == "GET" && r.path == "payment/settings" -> paymentSettings(users.getValue(phone))
                    r.method == "PUT" && r.path == "payment/settings" -> setPaymentSettings(users.getValue(phone), json.readTree(r.body))
                    r.method == "POST" && r.path == "payment/cards" -> addCard(phone, r)
                    r.method == "DELETE" && parts[0] == "payment" && parts[1] == "cards" -> deleteCard(users.getValue(phone), parts[2].toLong())
                    r.method == "GET" && r.path == "orders/current" ->
                        currentOrders(users.getValue(phone)).also { currentOrderPolls.merge(phone, 1, Int::plus) }
                    r.method == "DELETE" && parts[0] == "orders" -> cancelOrder(users.getValue(phone), parts[1].toLong())
                    r.method == "POST" && r.path == "estimates" -> estimate(json.readTree(r.body))
                    r.method == "POST" && r.path == "orders/corporations-for-term" -> corporationsForTerm(json.readTree(r.body))
                    r.method == "POST" && r.path == "orders/waiting-time" -> waitingTime(json.readTree(r.body))
                    r.method == "POST" && r.path == "orders" -> createOrder(users.getValue(phone), json.readTree(r.body))
                    r.method == "DELETE" && r.path == "user" -> deleteUser(phone)
                    else -> throw Failure(404, 404, "no such call: ${r.method} ${r.path}")
                }
            }
        }
    }

    // --- login

    private fun sendSms(body: JsonNode): Any? {
        val phone = body["phoneNumber"].asText()
        if (!phone.matches(Regex("\\d{9}"))) throw Failure(400, 601, "bad phone number")
        val sent = smsSends.getOrDefault(phone, 0)
        if (sent >= SMS_LIMIT) throw Failure(429, 602, "too many SMS")
        smsSends[phone] = sent + 1
        val code = (1000 + (Math.random() * 9000).toInt()).toString()
        smsCodes[phone] = SmsCode(code, clock() + 5 * 60_000)
        // The code is only printed to the server's output and kept for smsCode(), while a real SMS
        // endpoint would deliver it to the phone as a text message.
        println("[taxi-server] SMS to $phone: code $code")
        return null
    }

    private fun createToken(body: JsonNode): Any {
        val phone = body["phoneNumber"].asText()
        val sms = smsCodes[phone]
        if (sms == null || sms.code != body["code"].asText() || sms.expires < clock()) throw Failure(400, 50, "code expired")
        smsCodes.remove(phone)
        smsSends.remove(phone)
        val token = UUID.randomUUID().toString()
        tokens[token] = phone
        users.getOrPut(phone) { User() }
        return mapOf("token" to token, "phoneNumber" to phone)
    }

    private fun user(r: Request): String {
        val auth = r.exchange.requestHeaders.getFirst("Authorization") ?: throw Failure(401, -110, "no token")
        val phone = tokens[auth.removePrefix("Bearer ")] ?: throw Failure(401, 60, "unknown token")
        users.getOrPut(phone) { User() }
        return phone
    }

    private fun deleteUser(phone: String): Any? {
        users.remove(phone)
        tokens.values.removeAll { it == phone }
        return null
    }

    private fun getConfig(version: Int): Any {
        val response = json.createObjectNode()
        message?.let { response.putObject("message").put("message", it.first).put("shouldClose", it.second) }
        response.set<JsonNode>("config", config)
        val mapSettings = configData["mapSettings"]
        if (mapSettings["version"].asInt() > version) response.set<JsonNode>("ustawieniaMapy", mapSettings)
        return response
    }

    // --- geocoding

    private fun streets(city: String) =
        gazetteer.filter { it["city"].asText().equals(city.trim(), true) }.map { it["street"].asText() }.distinct()

    private fun cityCentre(city: String): JsonNode? =
        data["cities"].firstOrNull { it["name"].asText().equals(city.trim(), true) }?.get("location")

    private fun reverseGeocode(lat: Double, lng: Double): Any {
        val point = gazetteer.minByOrNull { distance(lat, lng, it["lat"].asDouble(), it["lng"].asDouble()) }
        if (point != null && distance(lat, lng, point["lat"].asDouble(), point["lng"].asDouble()) < 300) {
            return mapOf("city" to point["city"].asText(), "street" to point["street"].asText(), "houseNumber" to point["houseNumber"].asText())
        }
        val city = data["cities"].minByOrNull { distance(lat, lng, it["location"]["lat"].asDouble(), it["location"]["lng"].asDouble()) }
        if (city != null && distance(lat, lng, city["location"]["lat"].asDouble(), city["location"]["lng"].asDouble()) < 20_000) {
            return mapOf("city" to city["name"].asText())
        }
        throw Failure(404, -130, "no address here")
    }

    private fun geocode(city: String, street: String?, houseNumber: String?): Map<String, Double> {
        val inCity = gazetteer.filter { it["city"].asText().equals(city.trim(), true) }
        if (street.isNullOrBlank()) {
            val centre = cityCentre(city) ?: inCity.firstOrNull() ?: throw Failure(404, -130, "unknown city")
            return mapOf("lat" to centre["lat"].asDouble(), "lng" to centre["lng"].asDouble())
        }
        val onStreet = inCity.filter { it["street"].asText().equals(street.trim(), true) }
        val point = onStreet.firstOrNull { it["houseNumber"].asText() == houseNumber?.trim() } ?: onStreet.firstOrNull()
            ?: throw Failure(404, -130, "unknown street")
        return mapOf("lat" to point["lat"].asDouble(), "lng" to point["lng"].asDouble())
    }

    /** lat, lng of a request's Location: its latLng, else its geocoded address. */
    private fun locate(location: JsonNode?, errorCode: Long): Pair<Double, Double> {
        if (location == null || location.isNull) throw Failure(400, errorCode, "no location")
        val latLng = location["latLng"]
        if (latLng != null && !latLng.isNull) return latLng["lat"].asDouble() to latLng["lng"].asDouble()
        val address = location["address"]
        return try {
            geocode(address["city"].asText(), address["street"]?.takeUnless { it.isNull }?.asText(),
                address["houseNumber"]?.takeUnless { it.isNull }?.asText()).let { it.getValue("lat") to it.getValue("lng") }
        } catch (f: Failure) {
            throw Failure(400, errorCode, "address not found")
        }
    }

    // --- ordering

    /** The corporations taking orders online in the pickup city, less those not selected. */
    private fun corporationsFor(body: JsonNode): List<JsonNode> {
        val city = data["cities"].firstOrNull { it["name"].asText().equals(body["from"]["address"]["city"].asText().trim(), true) }
        val selected = body["selectedCorps"]?.takeUnless { it.isNull }?.map { it.asLong() }
        val corps = data["corporations"].filter {
            city != null && it["cityId"].asLong() == city["id"].asLong() && !it["corpId"].isNull &&
                (selected == null || it["corpId"].asLong() in selected)
        }
        if (corps.isEmpty()) throw Failure(400, 30, "no corporation")
        return corps
    }

    private fun onlineCorporation(corp: JsonNode) = mapOf("id" to corp["corpId"].asLong(), "name" to corp["name"].asText())

    private fun tariff(corpId: Long): JsonNode = data["tariffs"][corpId.toString()]

    private fun checkTerm(requestedTime: String?): Long? {
        val time = requestedTime?.let { Instant.parse(it).toEpochMilli() } ?: return null
        if (time < clock() + 20 * 60_000) throw Failure(400, 208, "too early")
        if (time > clock() + 7 * 24 * 3600_000L) throw Failure(400, 209, "too late")
        return time
    }

    private fun estimate(body: JsonNode): Any {
        val (fromLat, fromLng) = locate(body["from"], -130)
        val (toLat, toLng) = locate(body["to"], -140)
        val km = distance(fromLat, fromLng, toLat, toLng) / 1000
        val requirements = body["requirements"]?.size() ?: 0
        return corporationsFor(body).map { corp ->
            val corpId = corp["corpId"].asLong()
            val tariff = tariff(corpId)
            val price = ((tariff["startFee"].asInt() + tariff["perKm"].asInt() * km + 500 * requirements) / 10).roundToInt() * 10
            val id = ids.incrementAndGet()
            estimates[id] = Estimate(corpId, price, tariff["guaranteed"].asBoolean())
            mapOf("id" to id, "corpId" to corpId, "price" to price, "guaranteed" to tariff["guaranteed"].asBoolean(),
                "corporation" to onlineCorporation(corp))
        }.sortedBy { it["price"] as Int }
    }

    private fun corporationsForTerm(body: JsonNode): Any {
        checkTerm(body["requestedTime"].asText())
        locate(body["from"], -130)
        return corporationsFor(body).map { mapOf("corpId" to it["corpId"].asLong(), "corporation" to onlineCorporation(it)) }
    }

    private fun waitingTime(body: JsonNode): Any {
        val (lat, lng) = locate(body["from"], -130)
        val corps = corporationsFor(body)
        val centre = cityCentre(body["from"]["address"]["city"].asText())!!
        val km = distance(lat, lng, centre["lat"].asDouble(), centre["lng"].asDouble()) / 1000
        val corp = corps.first()
        val seconds = (120 + 60 * km).roundToInt()
        val id = ids.incrementAndGet()
        waitingTimes[id] = clock()
        return mapOf(
            "id" to id,
            "estimatedArrival" to mapOf("waitingTime" to seconds, "timestamp" to Instant.ofEpochMilli(clock() + seconds * 1000L).toString()),
            "corpId" to corp["corpId"].asLong(),
            "corporation" to onlineCorporation(corp),
        )
    }

    private fun createOrder(user: User, body: JsonNode): Any {
        if (user.orders.count { !state(it).finished } >= 3) throw Failure(400, 205, "too many orders")
        val requestedTime = checkTerm(body["requestedTime"]?.takeUnless { it.isNull }?.asText())
        val (lat, lng) = locate(body["from"], -130)
        body["to"]?.takeUnless { it.isNull }?.let { locate(it, -140) }
        val price = body["priceId"]?.takeUnless { it.isNull }?.let { estimates[it.asLong()] ?: throw Failure(400, 212, "bad estimate") }
        body["relativeRequestedTime"]?.takeUnless { it.isNull }?.let {
            val asked = waitingTimes[it["id"].asLong()]
            if (asked == null || asked + 2 * 60_000 < clock()) throw Failure(400, 211, "confirmation time passed")
        }
        val corpId = price?.corpId ?: corporationsFor(body).first()["corpId"].asLong()
        val address = body["from"]["address"]
        val text = listOfNotNull(address["street"]?.takeUnless { it.isNull }?.asText(), address["houseNumber"]?.takeUnless { it.isNull }?.asText())
            .filter { it.isNotBlank() }.joinToString(" ").let { if (it.isEmpty()) address["city"].asText() else "$it, ${address["city"].asText()}" }
        val order = Order(ids.incrementAndGet(), corpId, text, lat, lng, body["requirements"]?.map { it.asLong() }.orEmpty(),
            requestedTime, clock(), price)
        user.orders.add(order)
        return mapOf("currentOrderId" to order.id)
    }

    private enum class State(val finished: Boolean) { NEW(false), TAKEN(false), ON_THE_WAY(false), WAITING(false), WITH_PASSENGER(false), CANCELED(true), END(true) }

    /** Steps since the order started (a trip for a time starts 10 minutes before it). */
    private fun steps(order: Order): Double {
        val start = maxOf(order.created, (order.requestedTime ?: 0) - 10 * 60_000)
        return (clock() - start) / 1000.0 / secondsPerStep
    }

    /**
     * No driver or corporation takes part in this stub; an order's state comes from the server
     * clock alone, one step per secondsPerStep seconds. For example, with 15 s per step a new
     * order is TAKEN at 15 s, ON_THE_WAY from 30 s, WAITING from 60 s, WITH_PASSENGER from 75 s
     * and END at 120 s.
     */
    private fun state(order: Order): State {
        if (order.canceled != null) return State.CANCELED
        val steps = steps(order)
        return when {
            steps < 1 -> State.NEW
            steps < 2 -> State.TAKEN
            steps < 4 -> State.ON_THE_WAY
            steps < 5 -> State.WAITING
            steps < 8 -> State.WITH_PASSENGER
            else -> State.END
        }
    }

    private fun finishedAt(order: Order): Long? = order.canceled ?: if (state(order) == State.END) {
        maxOf(order.created, (order.requestedTime ?: 0) - 10 * 60_000) + 8 * secondsPerStep * 1000
    } else null

    private fun currentOrders(user: User): Any {
        user.orders.removeAll { order -> finishedAt(order)?.let { it + 60_000 < clock() } ?: false }
        val list = user.orders.map { order ->
            val state = state(order)
            val tariff = tariff(order.corpId)
            // the car drives from 2 km north-east of the pickup to it between TAKEN and WAITING
            val progress = ((steps(order) - 1) / 3).coerceIn(0.0, 1.0)
            val car = if (state == State.NEW || state == State.CANCELED) null else mapOf(
                "model" to tariff["carModel"].asText(), "color" to tariff["carColor"].asText(),
                "phoneNumber" to tariff["driverPhone"].asText(),
                "location" to mapOf("lat" to order.lat + 0.013 * (1 - progress), "lng" to order.lng + 0.02 * (1 - progress)),
            )
            val arrivalSeconds = ((4 - steps(order)) * secondsPerStep).roundToInt()
            mapOf(
                "id" to order.id,
                "corpId" to order.corpId,
                "state" to state.name,
                "order" to mapOf(
                    "requestedTime" to order.requestedTime?.let { Instant.ofEpochMilli(it).toString() },
                    "requirements" to order.requirements.takeIf { it.isNotEmpty() }?.joinToString(", "),
                    "address" to order.address,
                    "location" to mapOf("lat" to order.lat, "lng" to order.lng),
                    "price" to order.price?.let { mapOf("basic" to it.price, "additionalMinutes" to 0, "whole" to it.price, "guaranteed" to it.guaranteed) },
                ),
                "car" to car,
                "estimatedArrival" to if (state == State.TAKEN || state == State.ON_THE_WAY) mapOf(
                    "waitingTime" to arrivalSeconds, "timestamp" to Instant.ofEpochMilli(clock() + arrivalSeconds * 1000L).toString()
                ) else null,
            )
        }
        val active = user.orders.any { !state(it).finished }
        return mapOf("whenAsk" to if (active) 5 else idleWhenAsk, "currentOrders" to list)
    }

    private fun cancelOrder(user: User, id: Long): Any? {
        val order = user.orders.firstOrNull { it.id == id } ?: throw Failure(404, 501, "no such order")
        when (state(order)) {
            State.END, State.CANCELED -> throw Failure(400, 501, "order finished")
            State.WITH_PASSENGER -> throw Failure(400, 502, "cannot cancel")
            State.WAITING -> throw Failure(400, 503, "call the corporation")
            else -> order.canceled = clock()
        }
        return null
    }

    // --- payment

    private fun paymentSettings(user: User): Any = mapOf(
        "openDoor" to user.openDoor,
        "maxAmount" to user.maxAmount,
        "defaultCard" to user.defaultCard,
        "cards" to user.cards.map {
            mapOf("id" to it.id, "lastDigits" to it.lastDigits, "issuer" to it.issuer, "validityDate" to mapOf("year" to it.year, "month" to it.month))
        },
    )

    private fun setPaymentSettings(user: User, body: JsonNode): Any? {
        val defaultCard = body["defaultCard"]?.takeUnless { it.isNull }?.asLong()
        if (defaultCard != null && user.cards.none { it.id == defaultCard }) throw Failure(400, 403, "no such card")
        user.defaultCard = defaultCard
        user.maxAmount = body["maxAmount"].asInt()
        user.openDoor = body["openDoor"]?.takeUnless { it.isNull }
        return null
    }

    private fun addCard(phone: String, r: Request): Any {
        if (users.getValue(phone).cards.size >= 3) throw Failure(400, 402, "too many cards")
        val session = UUID.randomUUID().toString()
        cardSessions[session] = phone
        val host = r.exchange.requestHeaders.getFirst("Host")
        return mapOf("url" to "http://$host/api/cards/new?session=$session")
    }

    private fun deleteCard(user: User, id: Long): Any? {
        if (!user.cards.removeIf { it.id == id }) throw Failure(400, 403, "no such card")
        if (user.defaultCard == id) user.defaultCard = null
        return null
    }

    /** The page that registers a card: a form, and the card added when it is sent. */
    private fun cardPage(r: Request): String {
        val phone = cardSessions[r.query["session"]] ?: throw Failure(404, 404, "no such session")
        if (r.method != "POST") {
            return "<html><body><h1>Nowa karta</h1><form method=\"post\" action=\"?session=${r.query["session"]}\">" +
                "<input name=\"number\" placeholder=\"Numer karty\"><input name=\"month\" placeholder=\"MM\">" +
                "<input name=\"year\" placeholder=\"RRRR\"><button type=\"submit\">Dodaj</button></form></body></html>"
        }
        val form = params(r.body)
        val number = form.getValue("number").filter { it.isDigit() }
        if (number.length < 12) throw Failure(400, 404, "bad card number")
        val issuer = when (number[0]) { '4' -> "Visa"; '5' -> "Mastercard"; else -> "Karta" }
        users.getValue(phone).cards.add(Card(ids.incrementAndGet(), number.takeLast(4), issuer, form.getValue("year").toInt(), form.getValue("month").toInt()))
        cardSessions.remove(r.query["session"])
        // back to the app: it closes its web page on the www.invalid address
        return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=https://www.invalid/karta-dodana\"></head>" +
            "<body><h1>Karta dodana</h1></body></html>"
    }

    // --- plumbing

    private fun answer(exchange: HttpExchange, status: Int, body: Any?) {
        val bytes = if (body == null) ByteArray(0) else json.writeValueAsBytes(body)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (bytes.isEmpty() && status == 200) 204 else status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun page(exchange: HttpExchange, html: String) {
        val bytes = html.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun load(name: String): JsonNode =
        json.readTree(TaxiServer::class.java.getResourceAsStream("/taxi-server/data/$name") ?: error("no data file $name"))

    companion object {
        const val TEST_PHONE = "997123123"
        const val TEST_TOKEN = "YOUR_TEST_API_TOKEN"
        private const val SMS_LIMIT = 3

        private fun params(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

        /** Great-circle distance in metres. */
        fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
            return 6_371_000 * 2 * atan2(sqrt(a), sqrt(1 - a))
        }
    }
}
