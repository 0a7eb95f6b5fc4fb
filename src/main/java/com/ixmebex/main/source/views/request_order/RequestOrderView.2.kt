package com.ixmebex.main.source.views.request_order

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import com.ixmebex.main.source.view_models.request_order.RequestOrderViewModel

// Top bar of the request order screen: a back button or spacer, the logo,
// and a linear progress indicator below.

@Composable
fun TopBarWithProgress(viewModel: RequestOrderViewModel, darkMode: Boolean, onBackClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Supprime le bouton retour sur la dernière étape
            if (viewModel.currentStep != RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_SUCCESS) {
                // This is only rendered before REQUEST_ORDER_SUCCESS, so onBackClick cannot fire
                // from this bar on the success step.
                IconButton(onClick = onBackClick) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                }
            } else {
                // Maintiens l'espace pour centrer le logo
                Spacer(modifier = Modifier.width(48.dp))
            }

            // This spacer and the one after the logo carry equal weight, so they split the
            // leftover width and the logo sits midway between the two side slots.
            Spacer(modifier = Modifier.weight(1f))

            // The logo follows the darkMode argument, not the system theme.
            val logoRes = if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo
            Image(
                painter = painterResource(id = logoRes),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )

            // The trailing 48dp slot must match the leading slot (button or spacer). If the widths
            // differ, the logo drifts off centre.
            Spacer(modifier = Modifier.weight(1f))

            // Espace équivalent à la flèche pour parfaite centralité
            Spacer(modifier = Modifier.width(48.dp))
        }
        // Progress is fixed at 1f, so the bar always renders full whatever currentStep is.
        LinearProgressIndicator(
            progress = { 1f },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .padding(top = 0.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surface
        )
    }
}
