package com.ixmebex.main.source.views.request_order

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.request_order.RequestOrderViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

@Composable
fun RequestOrderView(
    appState: AppState,
    darkMode: Boolean,
    model: RequestOrderViewModel = viewModel()
) {
    var showAlert by remember { mutableStateOf(false) }
    var direction by remember { mutableStateOf(1) } // 1 = forward, -1 = backward

    // Back button handler
    BackHandler(onBack = {
        model.previousStep(appState)
    })

    // Show Alert
    LaunchedEffect(model.errorId) {
        // Keyed on the error id rather than the text, so a repeated identical message still
        // reopens the alert. An empty message hides it.
        showAlert = model.errorMessage.isNotEmpty()
    }

    // Reset
    LaunchedEffect(Unit) {
        // Runs once each time this view enters composition.
        model.clearErrorId()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            TopBarWithProgress(
                model = model,
                darkMode = darkMode,
                onBack = {
                    if (model.currentStep != RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_SUCCESS) {
                        // Set the direction before changing the step, because the transition spec
                        // reads it when the new step arrives.
                        direction = -1
                        model.previousStep(appState)
                    }
                }
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Weight gives the step content all the height left after the top bar and spacer.
            Box(modifier = Modifier.weight(1f)) {
                // Animate screen transitions
                AnimatedContent(
                    targetState = model.currentStep,
                    transitionSpec = {
                        if (direction == 1) {
                            // The lambda receives the full width of the content, so a value of one
                            // width starts or ends the slide just off the right edge.
                            slideInHorizontally(initialOffsetX = { height -> height }) togetherWith
                                    slideOutHorizontally(targetOffsetX = { height -> height })
                        } else {
                            // Negative offsets mirror the forward slide to the left edge for
                            // backward moves.
                            slideInHorizontally(initialOffsetX = { height -> -height }) togetherWith
                                    slideOutHorizontally(targetOffsetX = { height -> -height })
                        }
                    },
                    label = ""
                ) { step ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Theme.Spacing.medium)
                            .padding(bottom = Theme.Spacing.small),
                        contentPadding = PaddingValues(
                            top = 10.dp,
                            bottom = 60.dp
                        ),
                        reverseLayout = false,
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        requestOrderItems(
                            appState = appState,
                            model = model,
                            step = step
                        )
                    }
                }
            }
        }

        // Footer button
        if (model.currentStep != RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_SUCCESS) {
            // Drawn after the column in the same box, so the button floats over the list's
            // bottom-right corner. The list's 60.dp bottom padding lets the last item scroll clear
            // of it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                BrandedButton(
                    title = "Next",
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .padding(
                            end = 20.dp,
                            bottom = 20.dp
                        ),
                    action = {
                        val valid = model.validateCurrentStep()
                        if (valid) {
                            // Set the direction before advancing, so the forward slide is chosen
                            // for this change.
                            direction = 1
                            // Runs only when validateCurrentStep returns true. Otherwise the alert
                            // shows whatever error message the model currently holds.
                            model.nextStep(appState)
                        } else
                            showAlert = true
                    },
                )
            }
        } else {
            // On the success step the footer switches to Home, and the top bar's back action does
            // nothing.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                BrandedButton(
                    title = "Home",
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .padding(
                            end = 20.dp,
                            bottom = 20.dp
                        ),
                    action = { model.navigateToHome(appState) }
                )
            }
        }
    }

    // Alert dialog
    if (showAlert) {
        BrandedAlertDialog(
            onDismissRequest = {
                showAlert = false
            },
            confirmButtonText = "OK",
            onConfirm = {
                showAlert = false
            },
            title = "Error",
            message = model.errorMessage,
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f),
        )
    }

    // Show Loading View
    if (model.isLoading) {
        // Composed last, so it draws above the content, the footer and the dialog.
        BrandedLoadingView()
    }

}
