@file:JvmName("AddDeviceViewKt")

package com.ixmebex.main.source.views.add_device

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.add_device.AddDeviceViewModel

/**
 * Header for the add-device flow. The progress bar reads viewModel.currentStep.progress() through
 * a lambda, and LinearProgressIndicator treats that value as a fraction from 0 to 1.
 */
@Composable
fun TopBarWithProgress(
    darkMode: Boolean,
    viewModel: AddDeviceViewModel,
    onBackClick: () -> Unit
) {
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Show back button only when not on success screen or tank level screen
            if (viewModel.currentStep == AddDeviceViewModel.AddDeviceStep.ADD_DEVICE_SUCCESS ||
                viewModel.currentStep == AddDeviceViewModel.AddDeviceStep.NOTIFY_TANK_LEVEL
            ) {
                // Same width as the IconButton, so the logo stays in the same place when no back
                // button is offered on the success and tank-level steps.
                Spacer(modifier = Modifier.width(48.dp))
            } else {
                // onBackClick is only reachable on steps other than ADD_DEVICE_SUCCESS and
                // NOTIFY_TANK_LEVEL.
                IconButton(onClick = onBackClick) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        contentDescription = "Back",
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }

            // Centered logo
            Spacer(modifier = Modifier.weight(1f))

            Image(
                painter = painterResource(
                    if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo
                ),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )

            // The two equal-weight spacers split the leftover width evenly, so the logo is
            // centered only while both side slots are 48.dp wide.
            Spacer(modifier = Modifier.weight(1f))

            // Empty spacer for balance - matches IconButton width
            Spacer(modifier = Modifier.width(48.dp))
        }

        // Progress bar - attached directly below header
        LinearProgressIndicator(
            progress = { viewModel.currentStep.progress() },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .padding(top = 0.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surface
        )
    }
}
