/*
 * Shows a full-screen overlay with an antenna icon that cycles through four frames above a
 * caption. A LaunchedEffect keyed on Unit runs once while the view stays in composition. It sets
 * opacity to 1 and then advances the frame index every cycleInterval milliseconds. Each state
 * write recomposes the Image, and the loop only stops when leaving composition cancels the
 * coroutine.
 */
package com.ixmebex.main.source.views.loading_view

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.theme.Theme
import kotlinx.coroutines.delay

/**
 * cycleInterval sets both the pause before the first frame change and the time between later
 * changes.
 */
@Composable
fun BrandedLoadingView(
    modifier: Modifier = Modifier,
    text: String = "Loading...",
    cycleInterval: Long = 200, // milliseconds per frame
    backgroundColor: Color = MaterialTheme.colorScheme.background.copy(alpha = 0.75f)
) {
    // Both values are remembered, so they survive recomposition; index 0 makes antenna_1 the first
    // frame shown.
    var viewOpacity by remember { mutableStateOf(0f) }
    var currentImageIndex by remember { mutableStateOf(0) }

    // Antenna loading frames, shown in order
    val images = listOf(
        R.drawable.icon_loading_antenna_1,
        R.drawable.icon_loading_antenna_2,
        R.drawable.icon_loading_antenna_3,
        R.drawable.icon_loading_antenna_full
    )

    // Because the key is Unit, the coroutine keeps the cycleInterval from the first composition,
    // and later changes to it are not seen.
    LaunchedEffect(Unit) {
        // Fade-in
        viewOpacity = 1f

        // Start cycling antenna frames after 'cycleInterval' milliseconds
        delay(cycleInterval)

        while (true) {
            // The modulo wraps the index: with four frames, index 3 (the full antenna) becomes (3
            // + 1) % 4 = 0, back to the first frame.
            currentImageIndex = (currentImageIndex + 1) % images.size
            delay(cycleInterval)
        }
    }

    // The background modifier comes before alpha, so the backdrop is drawn outside the alpha layer
    // and only the padded content follows viewOpacity.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(16.dp)
            .animateContentSize()
            .alpha(viewOpacity),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // painterResource is resolved again whenever currentImageIndex changes, which swaps
            // the frame.
            Image(
                painter = painterResource(id = images[currentImageIndex]),
                contentDescription = "Loading image",
                modifier = Modifier.size(100.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.primary)
            )

            Spacer(modifier = Modifier.height(20.dp))

            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsMediumMid
            )
        }
    }
}

//Composable Preview
@Composable
fun BrandedLoadingPreview() {
    // Renders the view with all default parameters inside MainTheme.
    MainTheme(true) {
        BrandedLoadingView()
    }
}
