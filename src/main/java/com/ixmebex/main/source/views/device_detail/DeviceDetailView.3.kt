package com.ixmebex.main.source.views.device_detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.resources.theme.Theme
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

internal fun readStepFlag25(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag26(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag28(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag29(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readStepFlag31(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag32(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag35(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag36(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag38(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag39(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag41(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag42(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag44(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag45(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag47(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag48(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag50(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag51(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag53(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag54(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag56(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag57(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag59(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag60(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readStepFlag62(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag63(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag65(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag66(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}


fun calculateConsumptionMetrics(device: UserDeviceData): Pair<Double, Double>? {
    val dynamicDataInterval = device.dynamicDataInterval ?: ""
    // Returns null only when the telemetry list itself is null; null consumption entries are just
    // skipped.
    val telemetryData = device.dynamicTelemetryData ?: return null
    val consumptions = telemetryData.mapNotNull { it.consumption }

    // Summed consumption is negated. A sum of exactly zero, including an empty list, becomes
    // 0.0001, so the returned total is never zero.
    var totalConsumption = consumptions.sum() * -1
    if (totalConsumption == 0.0) {
        totalConsumption = 0.0001
    }

    // A null interval becomes "", so anything but "hourly" is averaged per entry. Example with
    // consumptions -2.0 and -4.0: the total is 6.0, giving 3.0 per entry, or 6.0 / (2 * 6) = 0.5
    // when hourly.
    val consumptionPerDay = if (dynamicDataInterval == "hourly") {
        // An empty list falls back to 0.0001 so the per-day value is never zero either.
        if (consumptions.isNotEmpty()) totalConsumption / (consumptions.size.toDouble() * 6) else 0.0001
    } else {
        if (consumptions.isNotEmpty()) totalConsumption / consumptions.size else 0.0001
    }

    return Pair(consumptionPerDay, totalConsumption)
}

fun formatDate(date: LocalDateTime): String {
    // Month and day are not zero-padded and the year keeps two digits.
    val formatter = DateTimeFormatter.ofPattern("M/d/yy")
    return date.format(formatter)
}

@Composable
fun statusColor(userDeviceData: UserDeviceData): Color {
    val tankLevel = userDeviceData.tankLevel
    val firstLevel = userDeviceData.firstLevelAlert
    val secondLevel = userDeviceData.secondLevelAlert
    return when {
        // A missing level or threshold shows green rather than an alert color.
        tankLevel == null || firstLevel == null || secondLevel == null -> colorResource(R.color.green)
        // Orange needs the level at or below the first alert but strictly above the second. If
        // firstLevelAlert is below secondLevelAlert, this branch can never match.
        tankLevel <= firstLevel && tankLevel > secondLevel -> colorResource(R.color.orange)
        // Anything at or below the second alert is red, whatever the first alert holds.
        tankLevel <= secondLevel -> colorResource(R.color.red)
        else -> colorResource(R.color.green)
    }
}

@Composable
fun DateTableHeader(text: String, subText: String) {
    // Both lines use the same 60.dp width as DateTableCell, so headers and cells line up in
    // columns.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = text,
            modifier = Modifier.width(60.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Start,
            style = Theme.Fonts.poppinsBoldSmall
        )

        Text(
            text = subText,
            modifier = Modifier.width(60.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Start,
            style = Theme.Fonts.poppinsRegularSmall
        )
    }
}

@Composable
fun DateTableCell(text: String) {
    Text(
        text = text,
        modifier = Modifier.width(60.dp),
        color = MaterialTheme.colorScheme.onSecondary,
        textAlign = TextAlign.Start,
        style = Theme.Fonts.poppinsRegularSmall
    )
}
