/*
 * Renders a multi-step add-device wizard driven by AddDeviceViewModel. The screen has a top bar
 * with a back button, a logo and a progress bar, then an animated step area whose list items come
 * from addDeviceStepItems, and a bottom Next or Home button. Both the system back and the top-bar
 * back set direction to -1 and call previousStep. Next advances with direction 1 only when
 * validateCurrentStep passes, and otherwise opens the error dialog. QR scanner, error dialog,
 * loading view and tooltip are declared after the main Box, each behind a view-model flag, and two
 * helpers fill or blank the tank address fields.
 */
package com.ixmebex.main.source.views.add_device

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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.utilities.QrCodeScanner
import com.ixmebex.main.source.utilities.TooltipViewModifier
import com.ixmebex.main.source.view_models.add_device.AddDeviceViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

/**
 * The viewModel parameter defaults to viewModel(), so it is scoped to the nearest
 * ViewModelStoreOwner unless a caller passes one in.
 */
@Composable
fun AddDeviceView(
    appState: AppState,
    darkMode: Boolean,
    viewModel: AddDeviceViewModel = viewModel()
) {
    // One flag is shared by three triggers: errorId changes, failed validation and scan errors.
    // The dialog always shows whatever errorMessage holds at that moment.
    var showAlert = remember { mutableStateOf(false) }

    // 1 = moving forward, -1 = moving back; picks the slide direction
    var direction: MutableState<Int> = remember { mutableStateOf(1) }

    // Back is routed through previousStep instead of leaving the screen directly. direction is set
    // first so the transition spec reads -1 when currentStep changes.
    BackHandler {
        direction.value = -1
        viewModel.previousStep(appState)
    }

    // This is keyed on errorId, so it reruns each time the view model changes that value. A change
    // that leaves errorMessage empty sets showAlert to false, which also closes a dialog that is
    // already open.
    LaunchedEffect(viewModel.errorId.value) {
        showAlert.value = viewModel.errorMessage.value.isNotEmpty()
    }

    // This runs once, on first composition, so an errorId left over from an earlier visit is
    // cleared at the start.
    LaunchedEffect(Unit) {
        viewModel.clearErrorId();
    }

    // imePadding shrinks this Box while the keyboard is open, which keeps the step list and the
    // bottom button above it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {

        Column(modifier = Modifier.fillMaxSize()) {

            TopBarWithProgress(
                darkMode = darkMode,
                viewModel = viewModel,
                onBackClick = {
                    direction.value = -1
                    viewModel.previousStep(appState)
                }
            )

            Spacer(modifier = Modifier.height(10.dp))

            // weight(1f) gives the step area all the height left after the top bar and the 10 dp
            // spacer.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // transitionSpec is evaluated when currentStep changes and reads direction at that
                // moment. A value of 1 picks the forward offset pair, and any other value picks
                // the reverse pair.
                AnimatedContent(
                    targetState = viewModel.currentStep,
                    transitionSpec = {
                        if (direction.value == 1) {
                            slideInHorizontally(
                                initialOffsetX = AddDeviceViewIdentityOffset
                            ) togetherWith slideOutHorizontally(
                                targetOffsetX = AddDeviceViewNegateOffset
                            )
                        } else {
                            slideInHorizontally(
                                initialOffsetX = AddDeviceViewNegateOffsetReverse
                            ) togetherWith slideOutHorizontally(
                                targetOffsetX = AddDeviceViewIdentityOffsetReverse
                            )
                        }
                    },
                    label = ""
                ) { step ->

                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Theme.Spacing.medium)
                            .padding(
                                bottom = Theme.Spacing.small
                            ),
                        contentPadding = PaddingValues(
                            top = 10.dp,
                            bottom = 60.dp
                        ),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {

                        // Items are built from the lambda's step, not from viewModel.currentStep,
                        // so the outgoing content keeps drawing its own step while it slides away.
                        addDeviceStepItems(
                            darkMode,
                            appState,
                            viewModel,
                            step
                        )
                    }
                }
            }
        }

        // This full-size Box is stacked over the column, with the button pinned bottom-end at half
        // width. The list's 60 dp bottom content padding lets the last item scroll clear of the
        // button.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomEnd
        ) {
            when (viewModel.currentStep) {

                // On NOTIFY_TANK_LEVEL the button becomes Home and calls navigateToHome without
                // validating or changing direction.
                AddDeviceViewModel.AddDeviceStep.NOTIFY_TANK_LEVEL -> {

                    BrandedButton(
                        title = "Home",
                        action = {
                            viewModel.navigateToHome(appState)
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(
                                end = 20.dp,
                                bottom = 20.dp
                            )
                    )
                }

                else -> {
                    // When validation fails, the dialog opens with the current errorMessage and
                    // the step does not change.
                    BrandedButton(
                        title = "Next",
                        action = {
                            if (viewModel.validateCurrentStep()) {
                                // direction must be set before nextStep so the step change
                                // animates forward.
                                direction.value = 1
                                viewModel.nextStep(appState)

                            }
                            else
                                showAlert.value = true
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(
                                end = 20.dp,
                                bottom = 20.dp
                            )
                    )
                }
            }
        }
    }

    // Every callback clears isScannerPresented, so the scanner closes on success, error or close.
    // A successful scan writes the code straight into deviceId.
    if (viewModel.isScannerPresented) {
        QrCodeScanner(
            context = appState.appContext,
            onScanned = { scannedCode ->
                viewModel.deviceId = scannedCode
                viewModel.isScannerPresented = false
            },
            onError = { error ->
                viewModel.errorMessage.value = "Scan error: $error"
                showAlert.value = true
                viewModel.isScannerPresented = false
            },
            onClose = {
                viewModel.isScannerPresented = false
            }
        )
    }

    // Dismiss and OK both only clear the flag and leave errorMessage as it is.
    if (showAlert.value) {
        BrandedAlertDialog(
            onDismissRequest = { showAlert.value = false },
            title = "Error",
            onConfirm = { showAlert.value = false },
            confirmButtonText = "OK",
            message = (viewModel.errorMessage.value),
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f),
        )
    }

    // The loading view is shown for as long as isLoading is true.
    if (viewModel.isLoading) {
        BrandedLoadingView()
    }

    // The tooltip shows only while activeToolTip is non-null, and dismissing it clears the value
    // through onToolTipChange(null).
    if (viewModel.activeToolTip != null) {
        TooltipViewModifier(
            show = viewModel.activeToolTip != null,
            text = viewModel.toolTipText,
            onDismiss = { viewModel.onToolTipChange(null) },
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(
                    horizontal = Theme.Spacing.medium,
                    vertical = Theme.Spacing.small
                ),
                verticalArrangement = Arrangement.spacedBy(Theme.Spacing.medium)
            ) {

                item {

                }
            }
        }
    }
}

/**
 * The header row is balanced by width. A 48 dp element sits on each side of two equal weighted
 * spacers, so the logo stays centred whether the back button is shown or not.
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
                // The spacer takes the button's place on the last two steps so the logo does not
                // shift when the button is hidden.
                Spacer(modifier = Modifier.width(48.dp))
            } else {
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

            // The logo drawable is chosen by darkMode.
            Image(
                painter = painterResource(
                    if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo
                ),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )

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

/**
 * Each missing profile field falls back to an empty string. For example, a null userZip gives a
 * tankZipAddress of "".
 */
fun matchUserAddressToTankAddress(appState: AppState, viewModel: AddDeviceViewModel){
    viewModel.tankStreetAddress = appState.userModel.userData.userStreet ?: ""
    viewModel.tankCityAddress = appState.userModel.userData.userCity ?: ""
    viewModel.tankStateAddress = appState.userModel.userData.userState ?: ""
    viewModel.tankCountryAddress = appState.userModel.userData.userCountry ?: ""
    viewModel.tankZipAddress = appState.userModel.userData.userZip ?: ""

    // Pass the state and country values through their setters once more
    viewModel.tankStateAddress = viewModel.tankStateAddress
    viewModel.tankCountryAddress = viewModel.tankCountryAddress
}

/**
 * All five tank address fields are reset to empty strings in the same order the copy uses.
 */
fun clearTankAddress(viewModel: AddDeviceViewModel){
    viewModel.tankStreetAddress = ""
    viewModel.tankCityAddress = ""
    viewModel.tankStateAddress = ""
    viewModel.tankCountryAddress = ""
    viewModel.tankZipAddress = ""

    // Pass the state and country values through their setters once more
    viewModel.tankStateAddress = viewModel.tankStateAddress
    // The country field is passed through its setter again after the clear, in the same way as in
    // matchUserAddressToTankAddress.
    viewModel.tankCountryAddress = viewModel.tankCountryAddress
}

/**
 * The preview draws only MainTheme with empty content, so it shows none of this screen.
 */
@Preview
@Composable
fun AddDeviceViewPreview() {
    MainTheme(false) { }
}
