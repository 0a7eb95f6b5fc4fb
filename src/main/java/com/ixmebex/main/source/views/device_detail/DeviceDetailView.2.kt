package com.ixmebex.main.source.views.device_detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.navigation.Routing
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * App bar for the device detail flow: back button, a logo matching darkMode, and a step-dependent
 * overflow menu, with the offline alert sliding in below it.
 */
@Composable
fun TopBarWithProgress(appState: AppState, darkMode: Boolean, viewModel: DeviceDetailViewModel, onBackClick: () -> Unit) {
    // Whether the overflow menu is open.
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back button
            IconButton(
                onClick = onBackClick
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack, // Use built-in back arrow icon
                    contentDescription = "Add Option", // Contentdescription for accessibility
                    tint = MaterialTheme.colorScheme.onBackground,
                )
            }
            // This spacer and the one after the logo have equal weights, so the logo sits midway
            // between the back button and the trailing slot.
            Spacer(modifier = Modifier.weight(1f))

            // Logo image
            Image(
                painter = painterResource(id = if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            // The overflow menu appears only on the DEVICE_DETAIL step; any other step gets the
            // fixed spacer below instead.
            if (viewModel.currentStep == DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL) {
                // Wrapping the content at TopEnd gives the dropdown an anchor the size of the
                // button, so the menu opens at the bar's end.
                Box(
                    modifier = Modifier.wrapContentSize(Alignment.TopEnd)
                ) {
                    IconButton(
                        onClick = { expanded = true }
                    ) {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = "Settings",
                            tint = MaterialTheme.colorScheme.onBackground,
                        )
                    }

                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .background(MaterialTheme.colorScheme.background),
                    ) {
                        // Part Number and Regulator both send a logged-out user to LOGIN. Each
                        // item clears expanded first, so the menu is closed if this bar is
                        // composed again.
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = "Part Number",
                                    color = MaterialTheme.colorScheme.onBackground
                                )
                            },
                            onClick = {
                                expanded = false
                                if (appState.isLoggedIn()) {
                                    // This route is a string literal, not a Routing constant, so
                                    // changes to Routing do not reach it.
                                    appState.navigateByRoute("part-number")
                                } else {
                                    appState.navigateByRoute(Routing.LOGIN)
                                }
                            }
                        )
                        HorizontalDivider(
                            modifier = Modifier,
                            thickness = 1.dp,
                            color = MaterialTheme.colorScheme.surface
                        )
                        // fetchRegulators() runs before the login check, so the request starts
                        // even when the user is sent to LOGIN.
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = "Regulator",
                                    color = MaterialTheme.colorScheme.onBackground
                                )
                            },
                            onClick = {
                                expanded = false
                                viewModel.fetchRegulators()
                                if (appState.isLoggedIn()) {
                                    appState.navigateByRoute(Routing.REGULATOR_SELECT)
                                } else {
                                    appState.navigateByRoute(Routing.LOGIN)
                                }
                            }
                        )
                        HorizontalDivider(
                            modifier = Modifier,
                            thickness = 1.dp,
                            color = MaterialTheme.colorScheme.surface
                        )
                        // Assistance has no login check and opens for any user.
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = "Assistance",
                                    color = MaterialTheme.colorScheme.onBackground
                                )
                            },
                            onClick = {
                                expanded = false
                                appState.navigateByRoute(Routing.DEVICE_ASSISTANCE)
                            }
                        )
                    }
                }
            } else {
                // Stands in for the 48 dp menu button when it is hidden, so the two equal weights
                // keep the logo centred in every step.
                Spacer(modifier = Modifier.width(48.dp))
            }
        }
        // Both offsets are the alert's own height. A 40 px tall alert enters from 40 px below its
        // place and leaves the same way. Visibility follows appState.noInternet.
        AnimatedVisibility(
            visible = appState.noInternet,
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it }),
        ) {
            InternetAlert(
                noInternet = appState.noInternet,
                darkMode = darkMode,
            )
        }
    }
}
