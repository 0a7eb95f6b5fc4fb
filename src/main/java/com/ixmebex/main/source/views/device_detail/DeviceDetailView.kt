package com.ixmebex.main.source.views.device_detail

import android.app.DatePickerDialog
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.R
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.BrandedOrderRequestDialog
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.utilities.TooltipViewModifier
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.launch

@Composable
fun DeviceDetailView(
    appState: AppState,
    darkMode: Boolean,
    model: DeviceDetailViewModel = viewModel()
) {
    var showAlert by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    val userDevices = appState.userDevicesModel.devices.collectAsState()
    // This is null when no device matches selectedDeviceId. The step flows and the top-up call
    // receive it as nullable.
    val data: UserDeviceData? =
        userDevices.value.find { it.deviceId == appState.selectedDeviceId }

    /**
     * Backwards navigation through the steps within the view
     */
    BackHandler {
        // The direction is set before the step changes, because transitionSpec reads it when the
        // new step arrives. Here -1 slides the content in from the left.
        model.direction = -1
        model.previousStep(appState)
    }

    /**
     * Show the error alert if error message exists
     */
    LaunchedEffect(model.errorId) {
        // This runs only when errorId changes. The same message needs a new id to raise the alert
        // again.
        showAlert = model.errorMessage.isNotEmpty()
    }
    /**
     * Clear any pending error id when entering the details page
     */
    LaunchedEffect(key1 = Unit) {
        // This runs once per entry into the composition. It keeps an id left over from an earlier
        // visit from standing as a pending error.
        model.clearErrorId()
    }
    /**
     * Clear focus when leaving the edit step
     */
    val isEditing = model.currentStep == DeviceDetailViewModel.DeviceDetailStep.EDIT_DEVICE
    // This also runs on first composition. force = true clears focus even if the focused field
    // would otherwise keep it.
    LaunchedEffect (isEditing) {
        if (!isEditing) focusManager.clearFocus(force = true)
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
                appState = appState,
                darkMode = darkMode,
                viewModel = model,
                onBackClick = {
                    when (model.currentStep) {
                        // The top-bar back arrow acts only on these steps; any other step ignores
                        // the tap. The system BackHandler above always moves to the previous step.
                        DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL,
                        DeviceDetailViewModel.DeviceDetailStep.DELETE_DEVICE,
                        DeviceDetailViewModel.DeviceDetailStep.EDIT_DEVICE,
                        DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_EMAIL,
                        DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_INVITE,
                        DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_CONFIRM,
                        DeviceDetailViewModel.DeviceDetailStep.DEVICE_TABLE_VIEW -> {
                            model.direction = -1
                            model.previousStep(appState)
                        }

                        else -> {}
                    }
                }
            )

            HorizontalDivider(
                thickness = 2.dp, color = MaterialTheme.colorScheme.surface
            )

            // weight(1f) gives the animated steps all height left below the top bar and divider.
            Box(
                modifier = Modifier.weight(1f)
            ) {
                AnimatedContent(
                    targetState = model.currentStep,
                    label = "",
                    transitionSpec = {
                        if (model.direction == 1) {
                            slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }) togetherWith
                                slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth })
                        } else {
                            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth }) togetherWith
                                slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth })
                        }
                    }
                ) { step ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Theme.Spacing.medium)
                            .padding(bottom = Theme.Spacing.small),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        /**
                         * The following are the full step flows for the device detail view screen.
                         */
                        when (step) {
                            DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL ->
                                deviceDetailView(model, appState, data, darkMode)

                            DeviceDetailViewModel.DeviceDetailStep.EDIT_DEVICE ->
                                editDeviceStepFlow(model, data)

                            DeviceDetailViewModel.DeviceDetailStep.DELETE_DEVICE ->
                                deviceDeletionFlow(model, appState)

                            DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_EMAIL,
                            DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_INVITE,
                            DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_CONFIRM ->
                                deviceShareFlow(model, appState)

                            DeviceDetailViewModel.DeviceDetailStep.DEVICE_TABLE_VIEW ->
                                deviceTableFlowView(model, appState)
                        }
                    }
                }
            }
        }
        // This is drawn after the Column so the button floats over the step content.
        if (model.currentStep == DeviceDetailViewModel.DeviceDetailStep.EDIT_DEVICE) {
            /**
             * Overlay floating save button
             */
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                BrandedButton(
                    title = "Save",
                    action = {
                        if (model.validateCurrentStep()) {
                            // The direction is set before saving, so that any step change caused
                            // by the save slides backward.
                            model.direction = -1
                            model.saveUpdatedDeviceData(appState)
                        } else {
                            // A failed validation shows the shared error dialog with the model's
                            // current errorMessage.
                            showAlert = true
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .padding(end = 20.dp, bottom = 20.dp)
                )
            }
        }

        if (model.currentStep == DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_EMAIL) {
            /**
             * Overlay floating next button
             */
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {

                BrandedButton(
                    title = "Next",
                    action = {
                        if (model.validateCurrentStep()) {
                            // Forward direction must be set before the step advances.
                            model.direction = 1
                            // The next step is launched in the view model's scope rather than in
                            // composition, so it is not cancelled when this overlay leaves
                            // composition.
                            model.viewModelScope.launch {
                                deviceShareNextStep(model, appState)
                            }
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
    }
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

    if (model.showUnsavedAlert) {
        BrandedAlertDialog(
            onDismissRequest = { model.showUnsavedAlert = false },
            confirmButtonText = "OK",
            onConfirm = { model.showUnsavedAlert = false },
            title = "Info",
            message = "You have unsaved changes on this device. Don't forget to tap \"Save\" below to keep your updates!",
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }

    if (model.showSaveSuccess) {
        BrandedAlertDialog(
            onDismissRequest = { model.showSaveSuccess = false },
            confirmButtonText = "OK",
            onConfirm = { model.showSaveSuccess = false },
            title = "Success",
            message = "Successfully updated device settings.",
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }

    if (model.showInviteSuccess) {
        BrandedAlertDialog(
            onDismissRequest = { model.showInviteSuccess = false },
            confirmButtonText = "OK",
            onConfirm = { model.showInviteSuccess = false },
            title = "Success",
            message = "Invitation successfully sent to ${model.inviteUserEmail}.",
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }

    if (model.showShareSuccess) {
        BrandedAlertDialog(
            onDismissRequest = { model.showShareSuccess = false },
            confirmButtonText = "OK",
            onConfirm = { model.showShareSuccess = false },
            title = "Success",
            message = "Tank monitor successfully shared with ${model.inviteUserEmail}",
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }

    if (model.showOrderTopUpRequest) {
        BrandedOrderRequestDialog(
            onDismissRequest = {
                model.showOrderTopUpRequest = false
            },
            onConfirm = { model.viewModelScope.launch { deviceDetailOrderTopUp(data, model, appState) } }
        )
    }

    // The loading view is placed after the dialogs, so it covers the whole screen rather than only
    // the step area.
    if (model.isLoading) {
        BrandedLoadingView()
    }

    if (model.activeToolTip != null) {
        TooltipViewModifier(
            show =  model.activeToolTip != null,
            text = model.toolTipText,
            onDismiss = { model.onToolTipChange(null) }
        ) {}
    }

    // The dialog is built and shown during composition for as long as the flag stays true. Every
    // exit path must therefore clear the flag, or the dialog reopens on the next recomposition.
    if (model.showStartDatePicker) {
        // The latest selectable start is three days before the chosen end time. For example, an
        // end on day 10 caps the start at day 7.
        val thirtyDaysAgo = model.selectedEndTime.minusDays(3)

        // The platform picker counts months from 0, while LocalDateTime uses 1 to 12. The callback
        // adds 1, and the initial value subtracts 1.
        DatePickerDialog(
            context,
            R.style.CustomDatePickerTheme,
            { _, year, month, day ->
                model.selectedStartTime =
                    LocalDateTime.of(year, month + 1, day, 0, 0)
                // The flag is cleared after a pick so the dialog is not shown again.
                model.showStartDatePicker = false
            },
            model.selectedStartTime.year,
            model.selectedStartTime.monthValue - 1,
            model.selectedStartTime.dayOfMonth
        ).apply {
            // The picker limit is epoch milliseconds. The LocalDateTime is read as UTC, so its
            // epoch seconds are multiplied by 1000.
            datePicker.maxDate = thirtyDaysAgo.toEpochSecond(ZoneOffset.UTC) * 1000
            // A back press or an outside tap only cancels the dialog. Without this listener the
            // flag would stay true.
            setOnCancelListener { model.showStartDatePicker = false }
        }.show()
    }

    if (model.showEndDatePicker) {
        // toLocalDate drops the time of day, so the minimum is measured from the start date's
        // midnight.
        val thirtyDaysLater = model.selectedStartTime.toLocalDate().plusDays(3)

        DatePickerDialog(
            context,
            R.style.CustomDatePickerTheme,
            { _, year, month, day ->
                model.selectedEndTime =
                    LocalDateTime.of(year, month + 1, day, 0, 0)
                // The flag is cleared after a pick so the dialog is not shown again.
                model.showEndDatePicker = false
            },
            model.selectedEndTime.year,
            model.selectedEndTime.monthValue - 1,
            model.selectedEndTime.dayOfMonth
        ).apply {
            // An end date later than the current moment cannot be picked.
            datePicker.maxDate = System.currentTimeMillis()
            datePicker.minDate =
                thirtyDaysLater.toEpochDay() * 24 * 60 * 60 * 1000
            setOnCancelListener { model.showEndDatePicker = false }
        }.show()

    }
}
