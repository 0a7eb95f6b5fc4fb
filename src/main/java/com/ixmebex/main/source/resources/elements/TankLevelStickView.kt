/*
 * Draws a vertical tank gauge from a level given as a percentage. A narrow canvas stick is filled
 * from the bottom in proportion to the level and marked with quarter and eighth ticks. Beside it,
 * a column shows a fraction label, the amount remaining, the units and the word "Left".
 * tankStickFillColor picks one color from the two alert thresholds, and that color tints both the
 * fill and the fraction label. The remaining amount and the label are derived before layout, so
 * the canvas and the text column only read precomputed values.
 */
package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.theme.Theme

@Composable
fun TankLevelStickView(
    tankLevel: Double,
    firstLevelAlert: Int,
    secondLevelAlert: Int,
    units: String,
    tankSize: Int,
    modifier: Modifier = Modifier
) {
    // The color is resolved once so the stick fill and the fraction label always match; the second
    // alert threshold is checked before the first.
    val fillColor = tankStickFillColor(tankLevel, firstLevelAlert, secondLevelAlert)
    val surfaceColor = MaterialTheme.colorScheme.surface

    // tankLevel is a percent of tankSize, and toInt truncates toward zero, so a 50-unit tank at
    // 37.5% gives 18.75, shown as 18.
    val gallons = (tankSize * (tankLevel / 100)).toInt()

    // The branches run from the highest bound to the lowest, so each bound starts a range: 70
    // fails the 90 and 81 tests and becomes "3/4". Anything under 8, including negative levels,
    // falls through to "Empty".
    val textLevel =
        when {
            tankLevel >= 90 -> {
                "Full"
            }
            tankLevel >= 81 -> {
                "7/8"
            }
            tankLevel >= 68 -> {
                "3/4"
            }
            tankLevel >= 56 -> {
                "5/8"
            }
            tankLevel >= 44 -> {
                "1/2"
            }
            tankLevel >= 31 -> {
                "3/8"
            }
            tankLevel >= 19 -> {
                "1/4"
            }
            tankLevel >= 8 -> {
                "1/8"
            }
            else -> {
                "Empty"
            }
        }

    Row(modifier = modifier.size(120.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier.size(25.dp, 120.dp),
            contentAlignment = Alignment.Center
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                val cornerRadius = CornerRadius(24f)
                val canvasWidth = size.width
                val canvasHeight = size.height
                // A level above 100 or below 0 yields a height outside the canvas here, which the
                // clamp two lines down corrects.
                val fillHeight = (tankLevel.toFloat() / 100f) * canvasHeight
                val innerWidth = canvasWidth * 0.8f
                // Clamping keeps the fill inside the stick: 120% fills the full height, and a
                // negative level draws a zero-height bar instead of one with negative size.
                val coercedFillHeight = fillHeight.coerceIn(0f, canvasHeight)

                // Draw background rounded rectangle with surface color
                drawRoundRect(
                    color = surfaceColor,
                    cornerRadius = cornerRadius,
                    size = Size(canvasWidth, canvasHeight)
                )

                // Draw filled rounded rectangle starting from the bottom
                drawRoundRect(
                    color = fillColor,
                    topLeft = Offset((canvasWidth - innerWidth) / 2f, canvasHeight - coercedFillHeight),
                    size = Size(innerWidth, coercedFillHeight),
                    cornerRadius = cornerRadius
                )

                // Fractions of the tank height where scale marks are drawn
                val firstLevelMeasurements = listOf(0.25, 0.50, 0.75)
                val secondLevelMeasurements = listOf(0.125, 0.375, 0.625, 0.875)

                // Draw 1st level measurement lines
                firstLevelMeasurements.forEach { fraction ->
                    val yPosition = canvasHeight - (canvasHeight * fraction).toFloat()
                    // Canvas y grows downward, so a fraction is measured up from the bottom: on a
                    // 400 px tall canvas, 0.25 lands at y = 300.
                    drawLine(
                        color = Color.Black,
                        start = Offset(canvasWidth * 0.15f, yPosition),
                        end = Offset(canvasWidth * 0.85f, yPosition),
                        strokeWidth = 2.dp.toPx()
                    )
                }

                // Draw 2nd level measurement lines
                secondLevelMeasurements.forEach { fraction ->
                    val yPosition = canvasHeight - (canvasHeight * fraction).toFloat()
                    // Eighth marks span 25%–75% of the width at 1 dp, while quarter marks span
                    // 15%–85% at 2 dp, so they read as minor and major ticks. The two fraction
                    // lists never share a value, so the marks do not overlap.
                    drawLine(
                        color = Color.Black,
                        start = Offset(canvasWidth * 0.25f, yPosition),
                        end = Offset(canvasWidth * 0.75f, yPosition),
                        strokeWidth = 1.dp.toPx()
                    )
                }
            }
        }
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            // The text style is chosen by matching the exact strings produced by the when above,
            // so renaming a label there must be mirrored here.
            if(textLevel == "Full") {
                Text(
                    text = textLevel,
                    color = fillColor,
                    textAlign = TextAlign.Center,
                    style = Theme.Fonts.poppinsBoldSmall
                )
            } else if(textLevel == "Empty") {
                Text(
                    text = textLevel,
                    color = fillColor,
                    textAlign = TextAlign.Center,
                    style = Theme.Fonts.poppinsBoldExtraSmall
                )
            } else {
                Text(
                    text = textLevel,
                    color = fillColor,
                    textAlign = TextAlign.Center,
                    style = Theme.Fonts.poppinsBoldMid
                )
            }
            // The weighted spacer takes the leftover height, pushing the amount, units and "Left"
            // toward the bottom of the row.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = gallons.toString(),
                color = MaterialTheme.colorScheme.onSecondary,
                textAlign = TextAlign.Center,
                style = Theme.Fonts.poppinsMediumSmall
            )
            Text(
                text = units,
                color = MaterialTheme.colorScheme.onSecondary,
                textAlign = TextAlign.Center,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Text(
                text = "Left",
                color = MaterialTheme.colorScheme.onSecondary,
                textAlign = TextAlign.Center,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * Both comparisons are inclusive, and the second threshold is tested first. With first = 25 and
 * second = 10, a level of 10 is red, 25 is orange and 25.1 is green. If secondLevelAlert is not
 * below firstLevelAlert, the orange branch is never reached.
 */
@Composable
fun tankStickFillColor(tankLevel: Double, firstLevelAlert: Int, secondLevelAlert: Int) =
    when {
        tankLevel <= secondLevelAlert -> {
            colorResource(id = R.color.red)
        }
        tankLevel <= firstLevelAlert -> {
            colorResource(id = R.color.orange)
        }
        else -> {
            colorResource(id = R.color.green)
        }
    }

@Preview
@Composable
fun TankLevelStickPreview() {
    MainTheme(darkTheme = true) {
    }
}
