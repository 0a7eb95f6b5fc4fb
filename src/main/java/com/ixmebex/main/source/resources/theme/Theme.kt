/*
 * Defines the app's shared design values as nested singleton objects: text styles, spacing, corner
 * radii and shadow settings. Each text style pairs one of three Poppins weights with a base size
 * passed through adjustedFontSize with MainApp.fontScale, so scaling is capped at the default
 * maximum of 1. Object properties are initialized once, on the first access to Fonts, so
 * MainApp.fontScale must already hold its value by then. Typography, buttonFont and body point to
 * existing Fonts styles instead of building new ones.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixmebex.main.MainApp
import com.ixmebex.main.R

object Theme {
    object Fonts {
        private val poppinsRegular = FontFamily(Font(R.font.poppins_regular_400))
        private val poppinsMedium = FontFamily(Font(R.font.poppins_medium_500))
        private val poppinsBold = FontFamily(Font(R.font.poppins_bold_700))

        /**
         * With 12.sp and a font scale of 1.5, the size becomes 12 / 1.5 × 1 = 8sp; with a scale of
         * 0.8 it stays 12 / 0.8 × 0.8 = 12sp.
         */
        val poppinsRegularExtraSmall = TextStyle(
            fontSize = adjustedFontSize(12.sp, MainApp.fontScale),
            fontFamily = poppinsRegular
        )

        val poppinsRegularSmall = TextStyle(
            fontSize = adjustedFontSize(16.sp, MainApp.fontScale),
            fontFamily = poppinsRegular
        )

        val poppinsRegularMid = TextStyle(
            fontSize = adjustedFontSize(20.sp, MainApp.fontScale),
            fontFamily = poppinsRegular
        )

        val poppinsRegularTall = TextStyle(
            fontSize = adjustedFontSize(24.sp, MainApp.fontScale),
            fontFamily = poppinsRegular
        )

        val poppinsMediumExtraSmall = TextStyle(
            fontSize = adjustedFontSize(12.sp, MainApp.fontScale),
            fontFamily = poppinsMedium
        )

        val poppinsMediumSmall = TextStyle(
            fontSize = adjustedFontSize(16.sp, MainApp.fontScale),
            fontFamily = poppinsMedium
        )

        val poppinsMediumMid = TextStyle(
            fontSize = adjustedFontSize(20.sp, MainApp.fontScale),
            fontFamily = poppinsMedium
        )

        val poppinsMediumTall = TextStyle(
            fontSize = adjustedFontSize(24.sp, MainApp.fontScale),
            fontFamily = poppinsMedium
        )

        val poppinsBoldExtraSmall = TextStyle(
            fontSize = adjustedFontSize(12.sp, MainApp.fontScale),
            fontFamily = poppinsBold
        )

        val poppinsBoldSmall = TextStyle(
            fontSize = adjustedFontSize(16.sp, MainApp.fontScale),
            fontFamily = poppinsBold
        )

        val poppinsBoldMid = TextStyle(
            fontSize = adjustedFontSize(20.sp, MainApp.fontScale),
            fontFamily = poppinsBold
        )

        val poppinsBoldTall = TextStyle(
            fontSize = adjustedFontSize(24.sp, MainApp.fontScale),
            fontFamily = poppinsBold
        )

        /**
         * This is the only size above 24sp, and like the others it leaves out maxFontScale, so the
         * cap of 1 applies.
         */
        val poppinsBoldExtraTall = TextStyle(
            fontSize = adjustedFontSize(40.sp, MainApp.fontScale),
            fontFamily = poppinsBold
        )

        val buttonFont = poppinsBoldMid
        val body = poppinsRegularMid
    }

    object Typography {
        // The label beside a switch or progress bar.
        val switchLabel = Fonts.poppinsMediumSmall
    }

    object Spacing {
        val small = 8.dp
        val medium = 16.dp
        val large = 24.dp
        val xLarge = 32.dp
    }

    object CornerRadius {
        val small = 5.dp
        val medium = 10.dp
        val large = 20.dp
        /**
         * This has the same value as large but is a separate entry, so button corners can be
         * changed without touching large.
         */
        val button = 20.dp
    }

    object Shadow {
        val radius = 2.dp
        val offsetX = 2.dp
        val offsetY = 2.dp
        /**
         * This is black at 50% alpha, and lightBlack below uses 20%.
         */
        val heavyBlack = Color.Black.copy(.5f)
        val lightBlack = Color.Black.copy(.2f)
    }
}
