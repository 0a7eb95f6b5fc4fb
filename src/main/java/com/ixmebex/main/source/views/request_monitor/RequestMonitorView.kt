/*
 * Drives a stepped "request a tank monitor" screen whose current step, validation, loading flag
 * and error text all live in RequestMonitorViewModel. RequestMonitorView keeps two pieces of local
 * state: the slide direction and whether the error dialog is visible. Each navigation action sets
 * the direction before it asks the view model to change step, so the next animation slides the
 * right way. TopBarWithProgress and the bottom button both read the same currentStep, and
 * RequestMonitorStepContent maps a step to its text and images.
 */
package com.ixmebex.main.source.views.request_monitor

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.request_monitor.RequestMonitorViewModel
import com.ixmebex.main.source.view_models.request_monitor.RequestMonitorViewModel.RequestMonitorStep
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

// Controlling step transitions
@Composable
fun RequestMonitorView(
    appState: AppState,
    darkMode : Boolean,
    viewModel: RequestMonitorViewModel = viewModel()
) {
    // Direction of transition 1 is left to right, -1 is right to left
    var direction by remember { mutableStateOf(1) }
    // Set to true in two ways: by the errorId effect when an error message exists, or by a Confirm
    // press that fails validation. Both dialog callbacks set it back to false.
    var showAlert by remember { mutableStateOf(false) }

    // Back navigates to the previous step
    BackHandler(true) {
        // Unlike the top bar back action, this runs on every step, including
        // REQUEST_MONITOR_SUCCESS. Like it, the slide goes backward.
        direction = -1
        // The handler is always enabled, so system back never leaves the screen directly and
        // always goes through previousStep.
        viewModel.previousStep(appState)
    }
    // Trigger alert if invalid or error occurred
    LaunchedEffect(viewModel.errorId) {
        // The effect restarts each time errorId changes, and also once on first composition. The
        // dialog opens only when errorMessage is non-empty.
        showAlert = viewModel.errorMessage.isNotEmpty()
    }
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition, not on every
        // recomposition.
        viewModel.clearErrorId()
    }

    // The outer Box stacks the step column and the bottom-aligned button on top of each other.
    // imePadding shrinks both so they stay above the on-screen keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding()
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // The top bar only shows its button on REQUEST_MONITOR_INFO. The success check here
            // keeps back from working on the final step even if the bar changes.
            TopBarWithProgress(
                viewModel = viewModel,
                darkMode = darkMode,
                onBackClick = {
                    if (viewModel.currentStep != RequestMonitorStep.REQUEST_MONITOR_SUCCESS) {
                        // Direction is written before the step changes, because transitionSpec
                        // reads it at the moment currentStep changes.
                        direction = -1
                        viewModel.previousStep(appState)
                    }
                }
            )

            Spacer(modifier = Modifier.height(10.dp))

            // weight(1f) gives the animated content whatever height is left after the top bar and
            // the 10dp spacer.
            Box(
                modifier = Modifier.weight(1f)
            ) {
                // A new animation starts whenever currentStep changes. With direction 1 and a
                // width of 400px, the new step enters from +400 and the old one leaves toward
                // -400.
                AnimatedContent(
                    targetState = viewModel.currentStep,
                    transitionSpec = {
                        if (direction == 1) {
                            slideInHorizontally(
                                initialOffsetX = { it }
                            ) togetherWith slideOutHorizontally(
                                targetOffsetX = { -it }
                            )
                        } else {
                            // This is the backward case: the new step enters from the left
                            // (-width) and the old one leaves to the right (+width).
                            slideInHorizontally(
                                initialOffsetX = { -it }
                            ) togetherWith slideOutHorizontally(
                                targetOffsetX = { it }
                            )
                        }
                    },
                    label = "",
                    content = ComposableSingletonsRequestMonitorViewKt.stepContent
                )
            }

        }
        // Bottom button
        if (viewModel.currentStep != RequestMonitorStep.REQUEST_MONITOR_SUCCESS)
        {
            // Placed in the outer Box after the Column, so this full-size Box draws over the step
            // content and pins the button to the bottom-end corner.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                BrandedButton(
                    title = "Confirm",
                    action = {
                        if (viewModel.validateCurrentStep()) {
                            // Set to forward before nextStep so the slide goes right-to-left.
                            direction = 1
                            viewModel.nextStep(appState)
                        } else {
                            // Validation failed, so the dialog opens. It shows whatever
                            // errorMessage the view model holds at that point.
                            showAlert = true
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .padding(end = 20.dp, bottom = 20.dp)
                )
            }
        }
        else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // Only the success step shows this button; it hands navigation back to the view
                // model instead of advancing a step.
                BrandedButton(
                    title = "Home",
                    action = {
                        viewModel.navigateToHome(appState)
                    },
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .padding(end = 20.dp, bottom = 20.dp)
                )
            }
        }
    }
    // Composed after the main Box. Dismissing it and pressing OK both only hide it and leave the
    // step unchanged.
    if (showAlert) {
        BrandedAlertDialog(
            onDismissRequest = {showAlert = false },
            confirmButtonText = "OK",
            onConfirm = {showAlert = false },
            title = "Error",
            message = viewModel.errorMessage,
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }
    //Loading View
    if (viewModel.isLoading) {
        // Composed last while isLoading is true, so it sits above the screen layout.
        BrandedLoadingView()
    }
}

// Show top bar with back button, logo and progress bar
@Composable
fun TopBarWithProgress(
    viewModel: RequestMonitorViewModel,
    darkMode : Boolean,
    onBackClick: () -> Unit
) {
    // The row uses 48dp on each side of the logo with weighted spacers between them, which keeps
    // the logo centred whether or not the back icon is shown.
    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Back Button
            if (viewModel.currentStep == RequestMonitorStep.REQUEST_MONITOR_INFO) {
                // The close icon appears only on the first step and calls the caller's
                // onBackClick.
                IconButton(
                    onClick = onBackClick
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Exit Add Device Flow",
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            } else {
                // A placeholder the same width as IconButton's standard 48dp size, so the logo
                // does not shift on steps without the icon.
                Spacer(modifier = Modifier.width(48.dp))
            }
            // Logo
            Spacer(modifier = Modifier.weight(1f))

                Image(
                    painter = painterResource(if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                    contentDescription = "MyPropane Logo",
                    modifier = Modifier.height(60.dp)
                )

            Spacer(modifier = Modifier.weight(1f))

            // This balances the left 48dp slot. The two weight(1f) spacers then split the
            // remaining width equally around the logo.
            Spacer(modifier = Modifier.width(48.dp))


        }
        // Progress Bar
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

/**
 * Emits its children with no layout container of its own, so they are arranged by whatever the
 * caller places them in. verticalSpacing is a Modifier, not a number, and it is applied to the
 * spacers; its default is a height of 20dp.
 */
@Composable
fun RequestMonitorStepContent(
    currentStep: RequestMonitorStep,
    verticalSpacing: Modifier = Modifier.height(20.dp)
) {
    // Any step other than the two listed matches the empty else branch. That branch adds nothing
    // except the trailing spacer.
    when (currentStep) {
        RequestMonitorStep.REQUEST_MONITOR_INFO -> {
            Text(
                text = "Request a Tank Monitor",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsBoldTall
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Don't have a tank monitor? No problem!",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsMediumMid
            )
            Spacer(modifier = Modifier.height(16.dp))
            // StringConstants.appSource is interpolated here and in the invoice sentence below.
            Text(
                text = "Request a tank monitor today from ${StringConstants.appSource}. The cost for a tank monitor is:",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsMediumMid
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Centered cost
            Row (
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ){

                Text(
                    text = "$5 per Month",
                    color = MaterialTheme.colorScheme.primary,
                    style = Theme.Fonts.poppinsBoldTall,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "The tank monitoring charges will be posted on your next invoice with ${StringConstants.appSource}.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsMediumMid
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Press the confirm button below to request and confirm the purchase of a propane tank monitor.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsMediumMid
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "We will send you an email confirming the order and the location where the tank monitor will be installed.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // With the default verticalSpacing, the trailing spacer adds another 20dp, so the info
            // step ends with 320dp of empty height.
            Spacer(modifier = Modifier.height(300.dp))
        }
        RequestMonitorStep.REQUEST_MONITOR_SUCCESS -> {

        // fillMaxSize followed by aspectRatio(1f) makes the image the largest square that fits the
        // incoming constraints. Padding and a 10dp rounded clip then apply inside that square, and
        // Fit scales the drawable to fit within it.
        Image(
            painter = painterResource(R.drawable.icon_success),
            contentDescription = "Success Tank Monitor Request",
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(1f)
                    .padding(horizontal = Theme.Spacing.small)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = verticalSpacing)

            Text(
                text = "Your tank monitor request has been successfully sent. You should receive an email confirming the request shortly.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            // Here verticalSpacing is passed as the Spacer's modifier by position.
            Spacer(verticalSpacing)
        }
        else -> {}
    }
    // Runs after every branch, including the empty else, so each step ends with one more
    // verticalSpacing gap.
    Spacer(modifier = verticalSpacing)
}

@Preview(showBackground = true)
@Composable
fun RequestMonitorViewPreview() {
    // The preview composes MainTheme in dark mode with an empty body, so no part of this screen
    // appears in it.
    MainTheme(darkTheme = true) {
    }
}
