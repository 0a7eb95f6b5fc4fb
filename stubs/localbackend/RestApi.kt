// Stand-in for the app's REST backend (/mypropane/{userId}/..., the 17 calls of services/): answers each call from
// the Store by the JSON names of the app's models, with the error bodies the app's client recognises.
package localbackend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.max

internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    pairs.forEach { (key, value) -> add(key, value as? JsonElement ?: Gson().toJsonTree(value)) }
}

internal fun result(text: String) = obj("Result" to text)

internal fun now() = Store.timeFormat.format(Instant.now())

internal class RestApi(private val s: Store) {
    private val noDevice = result("Device does not exist.")
    private val noUser = result("User does not exist.")

    fun handle(method: String, path: String, query: Map<String, String>, authorization: String?, body: JsonObject): JsonObject {
        if (s.validToken(authorization, "id") == null) return obj("message" to "The incoming token has expired")
        val parts = path.substringAfter("/mypropane/").split("/")
        val userId = parts[0]
        val deviceId = parts.getOrNull(2)
        val device = deviceId?.let { s.devices[it] }
        val user = s.users[userId]
        return when ("$method ${parts.getOrNull(1)}") {
            "GET business-data" -> s.businesses[query["business_id"]] ?: result("Business does not exist.")
            "GET user-data" -> user ?: noUser
            "GET user-devices" -> userDevices(userId)
            "GET device-telemetry" -> device?.let { telemetry(it, query) } ?: noDevice
            "GET device-auth" -> device?.let { d ->
                obj(*listOf("DeviceAuth", "DeviceLicense", "DeviceLicenseStatus", "DeviceLicenseExpiration", "ApplicationType")
                    .map { it to (d.data[it]?.asString ?: "") }.toTypedArray())
            } ?: noDevice
            "GET user-exists" -> s.users.values.firstOrNull {
                it["UserEmail"]?.asString.equals(query["invite_email"], true) &&
                    (query["app_source"] == null || it["AppSource"] == null || it["AppSource"].asString.equals(query["app_source"], true))
            }?.let { obj("UserID" to it["UserID"]) } ?: noUser
            "POST invite-user" -> keep("Invite", userId, obj(*query.toList().toTypedArray()))
            "POST share-device" -> when {
                device == null -> noDevice
                s.users[query["shared_user_id"]] == null -> noUser
                else -> {
                    device.users.putIfAbsent(query["shared_user_id"]!!, false)
                    s.log("Device $deviceId shared by $userId with ${query["shared_user_id"]}")
                    result("Device shared.")
                }
            }
            "POST pair-device" -> pair(userId, device, body)
            "POST unpair-device" -> when {
                device == null || userId !in device.users -> noDevice
                else -> {
                    unlink(device, userId)
                    s.log("Device $deviceId unpaired by $userId")
                    result("Device unpaired.")
                }
            }
            "POST monitor-request" -> keep("Monitor", userId, body)
            "POST order-request" -> keep("Order", userId, body)
            "POST support-request" -> keep("Support", userId, body)
            "POST terms-acceptance" -> user?.let {
                it.addProperty("TermsAcceptance", true)
                it.addProperty("TermsAcceptanceTimestamp", now())
                result("Terms accepted.")
            } ?: noUser
            "POST user-delete" -> user?.let {
                s.users.remove(userId)
                s.devices.values.filter { userId in it.users }.forEach { unlink(it, userId) }
                s.log("User $userId deleted")
                result("User deleted.")
            } ?: noUser
            "PUT update-user" -> user?.let { merge(it, body); result("User updated.") } ?: noUser
            "PUT update-device" -> device?.let { merge(it.data, body); result("Device updated.") } ?: noDevice
            else -> obj("message" to "Missing Authentication Token")
        }
    }

    // A body never sets the monitor's code, licence or type: the pairing check reads them as the factory registered them.
    private fun merge(into: JsonObject, body: JsonObject) = body.entrySet().forEach { (k, v) ->
        if (!v.isJsonNull && !k.startsWith("DeviceLicense") && k != "DeviceAuth" && k != "ApplicationType") into.add(k, v)
    }

    /** The owner's unpairing frees the monitor (every share goes with it); a shared user only leaves it. */
    private fun unlink(device: Device, userId: String) {
        if (device.users[userId] == true) device.users.clear() else device.users.remove(userId)
    }

    private fun keep(kind: String, userId: String, body: JsonObject): JsonObject {
        s.requests += Request(kind, userId, body)
        s.log("$kind request from $userId: $body")
        return result("$kind request received.")
    }

    /** The licence check stays: only an Unlimited or Active licence pairs, and a monitor has one owner. */
    private fun pair(userId: String, device: Device?, body: JsonObject): JsonObject {
        device ?: return noDevice
        val data = device.data
        if (data["DeviceLicense"]?.asString != "Unlimited" && data["DeviceLicenseStatus"]?.asString != "Active")
            return result("Device license is not active.")
        if (device.users.any { it.value && it.key != userId }) return result("Device is already paired.")
        merge(data, body)
        device.users[userId] = true
        s.log("Device ${data["DeviceID"].asString} paired to $userId")
        return result("Device paired.")
    }

    private fun userDevices(userId: String): JsonObject {
        val mine = s.devices.values.filter { userId in it.users }
        if (mine.isEmpty()) return result("No user devices.")
        return JsonObject().apply { mine.forEach { add(it.data["DeviceID"].asString, view(it, userId)) } }
    }

    /** The monitor as the user's list shows it: its settings, the user's part and its latest reading. */
    private fun view(device: Device, userId: String) = device.data.deepCopy().apply {
        remove("DeviceAuth")
        listOf("DeviceLicense", "DeviceLicenseStatus", "DeviceLicenseExpiration").forEach { key ->
            remove(key)?.let { add("User$key", it) }
        }
        addProperty("DeviceOwner", device.users[userId])
        val last = device.readings.lastOrNull() ?: return@apply
        val step = Store.stepOf(device)
        addProperty("TankLevel", last.level)
        addProperty("BatteryVolts", last.battery)
        addProperty("SignalQualLTE", last.signal)
        addProperty("SolarVolts", last.solar)
        addProperty("LastPostTimeIso", Store.timeFormat.format(last.time))
        addProperty("NextPostTimeIso", Store.timeFormat.format(last.time + step))
        addProperty("DeviceStatus", if (Instant.now() < last.time + step.multipliedBy(2)) "Active" else "Down")
        device.readings.zipWithNext().lastOrNull { (a, b) -> b.level > a.level + 5 }
            ?.let { addProperty("LastFillTimeIso", Store.timeFormat.format(it.second.time)) }
    }

    /**
     * One entry per interval (hourly, daily, weekly, monthly; in the local time zone the app sends and reads) that holds readings in [start_time, end_time]: the
     * level at its end, its change, Consumption = -(level drops in points / 100 x tank_size x tank_qty), and the
     * averages of battery, solar and signal.
     */
    private fun telemetry(device: Device, query: Map<String, String>): JsonObject {
        val end = time(query["end_time"]) ?: Instant.now()
        val start = time(query["start_time"]) ?: end.minus(30, ChronoUnit.DAYS)
        val size = query["tank_size"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: device.data["TankSize"]?.asDouble ?: 0.0
        val quantity = query["tank_qty"]?.toDoubleOrNull()?.takeIf { it > 0 } ?: device.data["TankQuantity"]?.asDouble ?: 1.0
        val all = device.readings
        val buckets = linkedMapOf<Instant, MutableList<Int>>()
        all.forEachIndexed { i, r ->
            if (r.time in start..end) buckets.getOrPut(bucket(r.time, query["interval"])) { mutableListOf() } += i
        }
        val data = JsonArray()
        for ((time, indices) in buckets) {
            val readings = indices.map { all[it] }
            val before = all.getOrNull(indices.first() - 1)?.level ?: readings.first().level
            val drops = indices.sumOf { i -> max(0.0, (all.getOrNull(i - 1)?.level ?: all[i].level) - all[i].level) }
            data.add(obj(
                "CloudTimeIso" to Store.timeFormat.format(time),
                "TankLevel" to readings.last().level,
                "TankLevelPercentDiff" to Store.round(readings.last().level - before, 1),
                "Consumption" to -Store.round(drops / 100 * size * quantity, 2) + 0.0,
                "BatteryVolts" to Store.round(readings.map { it.battery }.average(), 2),
                "SolarVolts" to Store.round(readings.map { it.solar }.average(), 2),
                "SignalQualLTE" to Store.round(readings.map { it.signal }.average(), 1),
                "SignalQualRSRP" to Store.round(readings.map { it.rsrp }.average(), 1)
            ))
        }
        return obj("DeviceID" to device.data["DeviceID"], "Data" to data)
    }

    private fun bucket(time: Instant, interval: String?): Instant {
        val day = time.atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.DAYS)
        return when (interval) {
            "hourly" -> time.truncatedTo(ChronoUnit.HOURS)
            "weekly" -> day.minusDays(day.dayOfWeek.value - 1L).toInstant()
            "monthly" -> day.withDayOfMonth(1).toInstant()
            else -> day.toInstant()
        }
    }

    /** A window end as the app sends it, `yyyy-MM-dd HH:mm:ss` (a fraction, a T or a lone date also do), a local time. */
    private fun time(text: String?): Instant? {
        val t = text?.trim()?.replace('T', ' ')?.removeSuffix("Z")?.takeIf { it.length >= 10 } ?: return null
        val full = if (t.length >= 19) t.substring(0, 19) else t.substring(0, 10) + " 00:00:00"
        return LocalDateTime.parse(full, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.systemDefault()).toInstant()
    }
}
