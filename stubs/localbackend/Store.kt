// Stand-in for the app's cloud data (the REST backend's tables and the sign-in service's user pool): the in-memory
// state of the local server, loaded from seed.json (one business and the monitors as their factory registered them).
package localbackend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.math.max
import kotlin.math.roundToLong

/** One reading as a monitor posts it. */
class Reading(val time: Instant, val level: Double, val battery: Double, val signal: Double, val rsrp: Double, val solar: Double)

/** A monitor: its record by the UserDeviceData names (plus DeviceAuth and licence), its readings, its users (id to owner). */
class Device(val data: JsonObject, val readings: List<Reading>, val users: MutableMap<String, Boolean> = linkedMapOf())

/** An invite, monitor, order or support request as the business receives it. */
class Request(val kind: String, val userId: String, val body: JsonObject, val time: Instant = Instant.now())

class Code(val value: String, val expires: Instant)

/** A sign-in user: username is the email; sub is the backend's UserID. */
class Account(val sub: String, var email: String, var password: String, val attributes: MutableMap<String, String>) {
    var confirmed = false
    var pendingEmail: String? = null
    val codes = mutableMapOf<String, Code>()
}

/** kind is id, access or refresh; tokens issued together share a session. */
class Token(val sub: String, val kind: String, val session: String, var expires: Instant?)

class Store {
    val businesses = linkedMapOf<String, JsonObject>()
    val users = linkedMapOf<String, JsonObject>()
    val devices = linkedMapOf<String, Device>()
    val requests = mutableListOf<Request>()
    val pushTokens = linkedMapOf<String, String>()
    val accounts = linkedMapOf<String, Account>()
    val tokens = hashMapOf<String, Token>()
    val log = mutableListOf<String>()

    @Synchronized
    fun log(line: String) {
        log += line
        println(line)
    }

    @Synchronized
    fun expireTokens() = tokens.values.filter { it.kind != "refresh" }.forEach { it.expires = Instant.EPOCH }

    fun validToken(value: String?, kind: String): Token? =
        tokens[value]?.takeIf { token -> token.kind == kind && token.expires.let { it == null || Instant.now() < it } }

    companion object {
        val timeFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault())

        /** Reads seed.json from the class path, else from stubs/ under the working directory. */
        fun load(): Store {
            val text = Store::class.java.getResourceAsStream("/localbackend/seed.json")?.use { it.reader().readText() }
                ?: File("stubs/localbackend/seed.json").readText()
            val seed = JsonParser.parseString(text).asJsonObject
            val store = Store()
            seed.getAsJsonArray("businesses").forEach { store.businesses[it.asJsonObject["BusinessID"].asString] = it.asJsonObject }
            seed.getAsJsonArray("devices").forEach {
                val data = it.asJsonObject
                val history = data.remove("History").asJsonObject
                store.devices[data["DeviceID"].asString] = Device(data, readings(data, history, Instant.now()))
            }
            return store
        }

        /**
         * The readings the monitor would have posted up to now, PollsPerDay a day for History.Days days: the level
         * falls by about UsePerDay points a day and jumps at each refill; battery and solar follow the sun (UTC
         * afternoon), signal varies around its base. The values depend only on the seed, the times end at now.
         */
        private fun readings(data: JsonObject, h: JsonObject, now: Instant): List<Reading> {
            val polls = data["PollsPerDay"]?.asInt ?: 6
            val step = 86400L / polls
            val count = h["Days"].asInt * polls
            val last = now.epochSecond / step * step
            val refills = h.getAsJsonArray("Refills").associate { count - 1 - it.asJsonObject["DaysAgo"].asInt * polls to it.asJsonObject["Level"].asDouble }
            val random = java.util.Random(data["DeviceID"].asString.hashCode().toLong())
            var level = h["StartLevel"].asDouble
            return (0 until count).map { k ->
                val time = Instant.ofEpochSecond(last - (count - 1 - k) * step)
                if (k > 0) level = max(0.0, level - h["UsePerDay"].asDouble / polls * (0.4 + 1.2 * random.nextDouble()))
                refills[k]?.let { level = it }
                val day = time.atZone(ZoneOffset.UTC).hour in 12..22
                val battery = h["Battery"].asDouble + (if (day) 0.04 else -0.03) + 0.02 * random.nextDouble()
                val solar = if (day) h["Solar"].asDouble * (0.75 + 0.25 * random.nextDouble()) else 0.1 + 0.3 * random.nextDouble()
                val signal = h["Signal"].asDouble + random.nextInt(9) - 4
                Reading(time, round(level, 1), round(battery, 2), signal, signal - 7, round(solar, 2))
            }
        }

        fun round(value: Double, digits: Int): Double {
            val f = Math.pow(10.0, digits.toDouble())
            return (value * f).roundToLong() / f + 0.0
        }

        fun stepOf(device: Device): Duration = Duration.ofSeconds(86400L / (device.data["PollsPerDay"]?.asInt ?: 6))
    }
}
