package com.ixmebex.main.source.views.account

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
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.account.AccountViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

/**
 * Multi-step account screen. AccountViewModel owns the current step, direction and error state;
 * this view renders the step, its action button, the error dialog and the loading overlay.
 */
@Composable
fun AccountView(
    appState: AppState,
    darkMode: Boolean,
    model: AccountViewModel = viewModel()
) {

    var showAlert by remember { mutableStateOf(false) }

    BackHandler {
        // System back follows the same backward path as the top bar's back button, with direction
        // set first so the slide runs leftward.
        model.direction = -1
        model.previousStep(appState)
    }

    // Reruns each time errorId changes; the alert opens only when there is a message to show.
    LaunchedEffect(model.errorId) {
        showAlert = model.errorMessage.isNotEmpty()
    }

    // Runs once each time this view enters composition.
    LaunchedEffect(Unit) {
        model.clearErrorId()
    }

    // imePadding lifts both the content and the bottom buttons above the soft keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopBarWithProgress(
                appState = appState,
                darkMode = darkMode,
                viewModel = model,
                onBackClick = {
                    model.direction = -1
                    model.previousStep(appState)
                }
            )

            Spacer(Modifier.height(10.dp))

            // weight(1f) gives this Box the height left below the top bar, so the LazyColumn's
            // fillMaxSize has a bounded height.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Slide direction is read from model.direction when currentStep changes, so every
                // caller sets direction before calling nextStep or previousStep. With 1 the new
                // step enters from the right and the old one leaves to the left; any other value
                // mirrors that.
                AnimatedContent(
                    targetState = model.currentStep,
                    transitionSpec = {
                        if (model.direction == 1) {
                            slideInHorizontally(
                                initialOffsetX = { fullWidth -> fullWidth }
                            ) togetherWith slideOutHorizontally(
                                targetOffsetX = { fullWidth -> -fullWidth }
                            )
                        } else {
                            slideInHorizontally(
                                initialOffsetX = { fullWidth -> -fullWidth }
                            ) togetherWith slideOutHorizontally(
                                targetOffsetX = { fullWidth -> fullWidth }
                            )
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
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each step is a single item so the whole step scrolls as one block inside
                        // the LazyColumn.
                        when (step) {
                            AccountViewModel.AccountStep.VIEW_ACCOUNT_INFO -> {
                                item {
                                    ViewAccountInfoStep()
                                }
                            }

                            AccountViewModel.AccountStep.EDIT_ACCOUNT_INFO -> {
                                item {
                                    EditAccountInfoStep(
                                        appState = appState,
                                        model = model
                                    )
                                }
                            }

                            AccountViewModel.AccountStep.ENTER_VERIFICATION -> {
                                item {
                                    EnterVerificationStep(
                                        model = model
                                    )
                                }
                            }

                            AccountViewModel.AccountStep.UPDATE_SUCCESS -> {
                                item {
                                    VerificationSuccessStep(
                                        model = model
                                    )
                                }
                            }

                            AccountViewModel.AccountStep.DELETE_ACCOUNT -> {
                                item {
                                    DeleteAccountStep()
                                }
                            }

                            else -> { }
                        }
                    }
                }
            }
        }

        // Bottom buttons sit in a full-size overlay drawn after the Column, so they float above
        // the scrolling step content.
        when (model.currentStep) {
            AccountViewModel.AccountStep.VIEW_ACCOUNT_INFO -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    BrandedButton(
                        title = "Edit",
                        action = {
                            if (model.validateCurrentStep()) {
                                // Set before the step changes so the transition above picks the
                                // forward slide.
                                model.direction = 1
                                // Only the Edit path calls updateViewModel, and it runs before
                                // nextStep.
                                model.updateViewModel(appState)
                                model.nextStep(appState)
                            } else {
                                // A failed check opens the same dialog used for errorId changes,
                                // showing model.errorMessage.
                                showAlert = true
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(end = 20.dp, bottom = 20.dp)
                    )
                }
            }
            AccountViewModel.AccountStep.EDIT_ACCOUNT_INFO -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    BrandedButton(
                        title = "Save",
                        action = {
                            if (model.validateCurrentStep()) {
                                model.direction = 1
                                model.nextStep(appState)
                            } else {
                                showAlert = true
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(end = 20.dp, bottom = 20.dp)
                    )
                }
            }
            AccountViewModel.AccountStep.ENTER_VERIFICATION -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    BrandedButton(
                        title = "Submit",
                        action = {
                            if (model.validateCurrentStep()) {
                                model.direction = 1
                                model.nextStep(appState)
                            } else {
                                showAlert = true
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(end = 20.dp, bottom = 20.dp)
                    )
                }
            }
            AccountViewModel.AccountStep.UPDATE_SUCCESS -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    BrandedButton(
                        title = "Return",
                        action = {
                            if (model.validateCurrentStep()) {
                                model.direction = 1
                                model.nextStep(appState)
                            } else {
                                showAlert = true
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(end = 20.dp, bottom = 20.dp)
                    )
                }
            }
            // The delete step has no bottom button.
            AccountViewModel.AccountStep.DELETE_ACCOUNT -> { }
            else -> { }
        }
    }

    // Composed after the main Box so the dialog draws above the step content and buttons.
    if (showAlert) {
        BrandedAlertDialog(
            onDismissRequest = { showAlert = false },
            confirmButtonText = "OK",
            onConfirm = { showAlert = false },
            title = "Error",
            message = model.errorMessage,
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }

    // Composed last so the loading view covers everything, including an open alert.
    if (model.isLoading) {
        BrandedLoadingView()
    }
}

/**
 * Top bar with a back action and a progress bar showing how far through the account steps the user
 * is.
 */
@Composable
fun TopBarWithProgress(
    appState: AppState,
    darkMode: Boolean,
    viewModel: AccountViewModel,
    onBackClick: () -> Unit
) {
    val currentStepIndex = viewModel.getStepNumber()
    val totalSteps = viewModel.getTotalSteps()
    // Fraction of the flow completed, e.g. step 2 of 5 gives 0.4. getTotalSteps must be nonzero or
    // the float division yields a non-finite value.
    val progress = currentStepIndex.toFloat() / totalSteps.toFloat()

    Column {
        TopBarWithOptional(
            appState = appState,
            darkMode = darkMode,
            title = "Account",
            optional = true,
            onBackClick = onBackClick
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = "Progress",
                modifier = Modifier.padding(end = Theme.Spacing.medium),
                style = Theme.Typography.switchLabel,
                color = MaterialTheme.colorScheme.onBackground
            )

            // The progress lambda captures the value computed during this composition, so the bar
            // updates when the step changes.
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .height(10.dp),
                color = MaterialTheme.colorScheme.primary,
                trackColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.3f)
            )
        }
    }
}
