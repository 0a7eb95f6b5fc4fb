/*
 * Draws the tank monitor detail screen as a series of steps. Each step is a set of lazy-list items
 * picked by the view model's currentStep, and it slides in from the side that the view model's
 * direction names. The selected device comes from appState's device list, matched on
 * selectedDeviceId, while the edit and share steps read fields the view model holds. Any handler
 * that moves between steps must set direction before it changes the step, because the transition
 * reads direction at that moment. Dialogs, the loading overlay, the tooltip and the two date
 * pickers hang off flags, and each is shown only while its flag is set.
 */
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
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.elements.ConsumptionBarChartViewComposable
import com.ixmebex.main.source.resources.elements.SignalQualityLineChartViewComposable
import com.ixmebex.main.source.resources.elements.SolarScoreLineChartViewComposable
import com.ixmebex.main.source.resources.elements.TankLevelGaugeView
import com.ixmebex.main.source.resources.elements.TankLevelLineChartViewComposable
import com.ixmebex.main.source.resources.elements.TankLevelStickView
import com.ixmebex.main.source.resources.elements.tankFillColor
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.resources.theme.BrandedSelection
import com.ixmebex.main.source.resources.theme.BrandedSlideButton
import com.ixmebex.main.source.resources.theme.BrandedSlider
import com.ixmebex.main.source.resources.theme.BrandedToolTipView
import com.ixmebex.main.source.utilities.BatteryLevelProvider
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.CustomDateFormatter
import com.ixmebex.main.source.utilities.FuelTypeProvider
import com.ixmebex.main.source.utilities.RegionProvider
import com.ixmebex.main.source.utilities.SignalQualityProvider
import com.ixmebex.main.source.utilities.SolarScoreProvider
import com.ixmebex.main.source.utilities.TankSizeProvider
import java.time.format.DateTimeFormatter

/**
 * Root of the screen. It recomposes when the device list flow emits or when any view model state
 * it reads changes. It stacks the step list, the floating buttons for the edit and email steps,
 * the dialogs and the date pickers. By default the model is the one viewModel() scopes to the
 * current owner, so the step, the direction and the edit fields persist across recompositions of
 * this function.
 */
@Composable
fun DeviceDetailView(
    appState: AppState,
    darkMode: Boolean,
    model: DeviceDetailViewModel = viewModel()
) {
    // Local flag for the error dialog. It is set when the error id changes while a message exists,
    // or when a floating button's validation fails. In both cases the dialog shows
    // model.errorMessage as it stands at that recomposition.
    var showAlert by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current

    // Collected so this view recomposes whenever the device list emits. data is null when no
    // listed device has the selected id; the detail and edit steps then add no items.
    val userDevices = appState.userDevicesModel.devices.collectAsState()
    val data: UserDeviceData? =
        userDevices.value.find { it.deviceId == appState.selectedDeviceId }

    /**
     * Backwards navigation through the steps within the view
     */
    BackHandler {
        // Every system back press calls previousStep, whatever the step, unlike the top bar arrow,
        // which acts only on the steps it lists. Direction -1 is set first, so the step being
        // entered slides in from the left.
        model.direction = -1
        model.previousStep(appState)
    }

    /**
     * Show the error alert if error message exists
     */
    LaunchedEffect(model.errorId) {
        // Runs on first composition and again each time errorId changes. An id change with an
        // empty message sets the flag false, which also closes a dialog that is already open.
        showAlert = model.errorMessage.isNotEmpty()
    }
    /**
     * Clear any pending error id when entering the details page
     */
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so it runs once each time the screen enters composition, not on every
        // recomposition.
        model.clearErrorId()
    }
    /**
     * Clear focus when leaving the edit step
     */
    val isEditing = model.currentStep == DeviceDetailViewModel.DeviceDetailStep.EDIT_DEVICE
    // Keyed on the Boolean, so it runs on entry and on each switch into or out of the edit step.
    // force clears focus even from a field that would keep it, which also drops the keyboard that
    // the edit fields raised.
    LaunchedEffect (isEditing) {
        if (!isEditing) focusManager.clearFocus(force = true)
    }

    // imePadding lifts the whole stack, floating buttons included, above the on-screen keyboard.
    // Later children of this Box draw over earlier ones, so the overlay buttons sit above the
    // list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The arrow steps back only on the steps listed here; on any other step a tap does
            // nothing.
            TopBarWithProgress(
                appState = appState,
                darkMode = darkMode,
                viewModel = model,
                onBackClick = {
                    when (model.currentStep) {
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

            // weight(1f) gives the step area all the height left under the bar and divider, so
            // each step's list scrolls inside that space.
            Box(
                modifier = Modifier.weight(1f)
            ) {
                // Keyed on the step. Changing currentStep animates from the old step's list to the
                // new one, and both lists are drawn while the slide runs.
                AnimatedContent(
                    targetState = model.currentStep,
                    label = "",
                    transitionSpec = {
                        if (model.direction == 1) {
                            // Direction 1 makes the new step enter from the right edge (offset
                            // plus one full width) while the old one leaves to the left (offset
                            // minus one width).
                            slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }) togetherWith
                                slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth })
                        } else {
                            // Any direction other than 1, 0 included, mirrors the slide: the new
                            // step enters from the left and the old one leaves to the right.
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
                            // Each branch adds the items of one step. A null data reaches the
                            // detail and edit flows, which then add nothing. The delete, share and
                            // table flows look the device up again from appState.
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
        // Shown only while editing. The Save button floats at the bottom right at half the screen
        // width, and the edit list ends in a tall spacer so its last fields can scroll clear of
        // the button.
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
                            model.direction = -1
                            model.saveUpdatedDeviceData(appState)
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

        // Shown only on the email step. Next checks the typed address before deviceShareNextStep
        // runs.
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
                            model.direction = 1
                            // Launched in viewModelScope, so the work keeps running after this
                            // composition changes and stops only when the view model is cleared.
                            // Direction 1 is set first, so whichever step follows slides in from
                            // the right.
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
    // Confirm and dismiss both just clear the local flag. The message is read from the model on
    // each recomposition while the dialog is up.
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

    // These flags are model state. Whichever code sets them, the dialog stays up until OK or a
    // dismiss clears the flag, and a recomposition alone does not close it.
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

    // The invite and share messages read inviteUserEmail at display time, so they show the address
    // as it stands when the dialog draws.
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

    // Raised from the top bar's Order Top-Off item. Confirm launches the order in viewModelScope
    // with the device found at this composition, which may be null.
    if (model.showOrderTopUpRequest) {
        BrandedOrderRequestDialog(
            onDismissRequest = {
                model.showOrderTopUpRequest = false
            },
            onConfirm = { model.viewModelScope.launch { deviceDetailOrderTopUp(data, model, appState) } }
        )
    }

    // Drawn while model.isLoading is true; the delete flow sets it just before unpairing starts.
    if (model.isLoading) {
        BrandedLoadingView()
    }

    // Shown whenever any tooltip is active. Dismissing sends null to onToolTipChange, the same
    // call the section titles use to switch or close tooltips.
    if (model.activeToolTip != null) {
        TooltipViewModifier(
            show =  model.activeToolTip != null,
            text = model.toolTipText,
            onDismiss = { model.onToolTipChange(null) }
        ) {}
    }

    // The dialog is built and shown once when the flag turns true, and dismissed when it turns
    // false. Every exit path must therefore clear the flag, or the dialog stays open.
    if (model.showStartDatePicker) {
        // The start may be no later than three days before the current end. An end on day 10 of a
        // month caps the start at day 7, at the same time of day as the end.
        val latestStart = model.selectedEndTime.minusDays(3)

        // Keyed on Unit, so the dialog is built once each time the flag turns true. It keeps the
        // limits and the initial date it read then, even if the end date changes while it is open.
        DisposableEffect(Unit) {
            // DatePickerDialog counts months from 0, while LocalDateTime counts from 1, hence the
            // +1 on a pick and the -1 when seeding the dialog: March arrives as 2 and is stored as
            // 3. A picked date is stored at midnight.
            val dialog = DatePickerDialog(
                context,
                R.style.CustomDatePickerTheme,
                { _, year, month, day ->
                    model.selectedStartTime =
                        LocalDateTime.of(year, month + 1, day, 0, 0)
                    // Clearing the flag removes this branch from composition, which runs onDispose
                    // and dismisses the dialog.
                    model.showStartDatePicker = false
                },
                model.selectedStartTime.year,
                model.selectedStartTime.monthValue - 1,
                model.selectedStartTime.dayOfMonth
            ).apply {
                // maxDate takes milliseconds. The LocalDateTime is read as UTC and its epoch
                // seconds are scaled by 1000.
                datePicker.maxDate = latestStart.toEpochSecond(ZoneOffset.UTC) * 1000
                // Back or a tap outside cancels rather than picks, so this listener clears the
                // flag on that path.
                setOnCancelListener { model.showStartDatePicker = false }
            }
            dialog.show()
            // Leaving composition (a pick, a cancel or the screen going) dismisses this one dialog.
            onDispose { dialog.dismiss() }
        }
    }

    if (model.showEndDatePicker) {
        // The end may be no earlier than three days after the start's date and no later than the
        // present moment.
        val earliestEnd = model.selectedStartTime.toLocalDate().plusDays(3)

        // Built once per opening, like the start picker, so the bounds stay as they were when the
        // flag turned true.
        DisposableEffect(Unit) {
            val dialog = DatePickerDialog(
                context,
                R.style.CustomDatePickerTheme,
                { _, year, month, day ->
                    model.selectedEndTime =
                        LocalDateTime.of(year, month + 1, day, 0, 0)
                    model.showEndDatePicker = false
                },
                model.selectedEndTime.year,
                model.selectedEndTime.monthValue - 1,
                model.selectedEndTime.dayOfMonth
            ).apply {
                datePicker.maxDate = System.currentTimeMillis()
                // Epoch days times 86,400,000 milliseconds gives that day's UTC midnight: epoch
                // day 10 becomes 864,000,000.
                datePicker.minDate =
                    earliestEnd.toEpochDay() * 24 * 60 * 60 * 1000
                // A cancel clears the flag, just as a pick does, so that onDispose can close the
                // dialog.
                setOnCancelListener { model.showEndDatePicker = false }
            }
            dialog.show()
            // Leaving composition (a pick, a cancel or the screen going) dismisses this one dialog.
            onDispose { dialog.dismiss() }
        }

    }
}

/**
 * App bar for the device detail flow: back button, a logo matching darkMode, and an overflow menu
 * with this screen's own actions on the detail step, with the offline alert sliding in below it.
 */
@Composable
fun TopBarWithProgress(appState: AppState, darkMode: Boolean, viewModel: DeviceDetailViewModel, onBackClick: () -> Unit) {
    // Whether the overflow menu is open. The actions get the state itself, so each one closes it.
    val expanded = remember { mutableStateOf(false) }
    // The menu's open state is created once per top bar and shared with every menu action, so any
    // action can close the menu itself.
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
            // The two equal-weight spacers split the free width, so the logo sits midway between
            // the back arrow and the right-hand control.
            Spacer(modifier = Modifier.weight(1f))

            // Logo image
            Image(
                painter = painterResource(id = if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            // The overflow menu is offered only on the detail step.
            if (viewModel.currentStep == DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL) {
                // wrapContentSize with TopEnd anchors the dropdown to the button's top-end corner.
                Box(
                    modifier = Modifier.wrapContentSize(Alignment.TopEnd)
                ) {
                    IconButton(
                        onClick = { expanded.value = true }
                    ) {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            contentDescription = "Settings",
                            tint = MaterialTheme.colorScheme.onBackground,
                        )
                    }

                    // expanded drives whether the menu shows. A tap outside calls
                    // onDismissRequest, which closes it.
                    DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = { expanded.value = false },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .background(MaterialTheme.colorScheme.background),
                    ) {
                        // Refresh, Edit and Delete refuse to run offline and then leave the menu
                        // open; the other items close it first.
                        DeviceMenuItem("Refresh", onClick = RefreshDataAction(appState, viewModel, expanded))
                        DeviceMenuItem("Edit", onClick = EditDeviceAction(appState, viewModel, expanded))
                        // The share steps follow the detail step in the step order.
                        DeviceMenuItem("Share") {
                            expanded.value = false
                            viewModel.direction = 1
                            viewModel.nextStep()
                        }
                        // Sets the table step directly instead of calling nextStep. Direction 1
                        // makes the step slide in from the right.
                        DeviceMenuItem("Table View", leadingIcon = tableViewIcon) {
                            expanded.value = false
                            viewModel.direction = 1
                            viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.DEVICE_TABLE_VIEW
                        }
                        // Only closes the menu and raises the flag; DeviceDetailView draws the
                        // dialog.
                        DeviceMenuItem("Order Top-Off") {
                            expanded.value = false
                            viewModel.showOrderTopUpRequest = true
                        }
                        DeviceMenuItem("Delete", divider = false, onClick = DeleteDeviceAction(appState, viewModel, expanded))
                    }
                }
            } else {
                // Takes the menu button's place on the other steps, so the logo does not shift
                // when the step changes.
                Spacer(modifier = Modifier.width(48.dp))
            }
        }
        // initialOffsetY = it starts the banner one full height lower, so it slides up into place,
        // and it leaves the same way. It shows whenever appState.noInternet is true, on any step.
        AnimatedVisibility(
            visible = appState.noInternet,
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it }),
            content = noInternetBanner
        )
    }
}

/**
 * One item of the top bar's menu, with a divider below it unless it is the last.
 */
@Composable
private fun DeviceMenuItem(
    title: String,
    leadingIcon: @Composable (() -> Unit)? = null,
    divider: Boolean = true,
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onBackground
            )
        },
        onClick = onClick,
        leadingIcon = leadingIcon
    )
    // Only the Delete item passes false, so no line trails the last entry.
    if (divider) {
        HorizontalDivider(
            modifier = Modifier,
            thickness = 1.dp,
            color = MaterialTheme.colorScheme.surface
        )
    }
}

/**
 * Each of these only reads or sets the value of the Boolean state it is given. A write recomposes
 * whatever read that state.
 */
internal fun readStepFlag25(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag26(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag28(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag29(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readStepFlag31(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag32(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag35(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag36(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag38(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag39(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag41(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag42(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag44(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag45(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag47(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag48(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag50(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag51(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag53(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag54(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag56(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag57(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag59(state: MutableState<Boolean>): Boolean = state.value

private fun writeStepFlag60(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun readStepFlag62(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag63(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readStepFlag65(state: MutableState<Boolean>): Boolean = state.value

internal fun writeStepFlag66(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}


/**
 * Returns the per-entry average and the total of the device's consumption readings, in that order,
 * or null when the device has no telemetry list at all. Entries with no consumption value are
 * skipped.
 */
fun calculateConsumptionMetrics(device: UserDeviceData): Pair<Double, Double>? {
    val dynamicDataInterval = device.dynamicDataInterval ?: ""
    val telemetryData = device.dynamicTelemetryData ?: return null
    val consumptions = telemetryData.mapNotNull { it.consumption }

    // Readings are negated when summed, so [-2, -3, -1] totals 6. A zero total, including one from
    // a list with no readings, becomes 0.0001.
    var totalConsumption = consumptions.sum() * -1
    if (totalConsumption == 0.0) {
        totalConsumption = 0.0001
    }

    // With "hourly", [-2, -3, -1] gives 6 / (3 × 6) ≈ 0.33. Any other interval, a missing one
    // included, gives the plain average 6 / 3 = 2. With no readings the average is 0.0001 as well.
    val consumptionPerDay = if (dynamicDataInterval == "hourly") {
        if (consumptions.isNotEmpty()) totalConsumption / (consumptions.size.toDouble() * 6) else 0.0001
    } else {
        if (consumptions.isNotEmpty()) totalConsumption / consumptions.size else 0.0001
    }

    return Pair(consumptionPerDay, totalConsumption)
}

/**
 * A short numeric date with no zero padding and a two-digit year: month 3, day 7 prints as 3/7/
 * followed by the year's last two digits.
 */
fun formatDate(date: LocalDateTime): String {
    val formatter = DateTimeFormatter.ofPattern("M/d/yy")
    return date.format(formatter)
}

/**
 * Returns orange at or below the first alert level but above the second, and red at or below the
 * second. It returns green above both, and whenever the level or either alert level is missing.
 * With alerts at 50 and 25: 40 is orange, 25 is red and 60 is green.
 */
@Composable
fun statusColor(userDeviceData: UserDeviceData): Color {
    val tankLevel = userDeviceData.tankLevel
    val firstLevel = userDeviceData.firstLevelAlert
    val secondLevel = userDeviceData.secondLevelAlert
    return when {
        tankLevel == null || firstLevel == null || secondLevel == null -> colorResource(R.color.green)
        tankLevel <= firstLevel && tankLevel > secondLevel -> colorResource(R.color.orange)
        tankLevel <= secondLevel -> colorResource(R.color.red)
        else -> colorResource(R.color.green)
    }
}

/**
 * Header for the date column: a title over a subtitle, both 60 dp wide like DateTableCell, so the
 * header lines up with the rows.
 */
@Composable
fun DateTableHeader(text: String, subText: String) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = text,
            modifier = Modifier.width(60.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Start,
            style = Theme.Fonts.poppinsBoldSmall
        )

        Text(
            text = subText,
            modifier = Modifier.width(60.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Start,
            style = Theme.Fonts.poppinsRegularSmall
        )
    }
}

@Composable
fun DateTableCell(text: String) {
    Text(
        text = text,
        modifier = Modifier.width(60.dp),
        color = MaterialTheme.colorScheme.onSecondary,
        textAlign = TextAlign.Start,
        style = Theme.Fonts.poppinsRegularSmall
    )
}

/**
 * Header for a value column, 80 dp wide like TableCell and centred, so each heading sits over its
 * cells.
 */
@Composable
fun TableHeader(text:String,subText:String){
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(text = text,
            modifier = Modifier.width(80.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = Theme.Fonts.poppinsBoldSmall
        )
        Text(text = subText,
            modifier = Modifier.width(80.dp),
            color = MaterialTheme.colorScheme.primary,
            textAlign = TextAlign.Center,
            style = Theme.Fonts.poppinsRegularSmall
        )
    }
}

@Composable
fun TableCell(text:String,textColor:Color){
    Text(text = text,
        modifier = Modifier.width(80.dp),
        color = textColor,
        textAlign = TextAlign.Center,
        style = Theme.Fonts.poppinsMediumSmall
    )
}

/**
 * Previews the content with no device and empty sparkline data, so it shows dashes and the default
 * bounds 0 - 0.
 */
@Preview
@Composable
fun DeviceDetailViewPreview(){
    MainTheme(false) {
        DeviceDetailViewContent(null,SparklineData())
    }
}

/**
 * Chart points with their minimum and maximum already formatted as text. The defaults give an
 * empty chart bounded by "0" and "0".
 */
data class SparklineData(
    val chartValues:List<Float> = emptyList(),
    val minimumValue:String = "0",
    val maximumValue:String = "0"
)

/**
 * The device selected in appState, or null once it has left the device list.
 */
private fun selectedDevice(appState: AppState): UserDeviceData? =
    appState.userDevicesModel.devices.value.find { it.deviceId == appState.selectedDeviceId }

/**
 * The detail step: gauge, readings, chart settings and charts of the device, as one lazy item.
 * Nothing is shown while no device matches the selection.
 */
fun LazyListScope.deviceDetailView(model: DeviceDetailViewModel, appState: AppState, data: UserDeviceData?, darkMode: Boolean) {
    if (data != null) {
        // Always passes the detail step, and applies the builder returned by StepContentItems to
        // this list scope.
        StepContentItems(appState, darkMode, data, model, DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL).invoke(this)
    }
}

/**
 * The content of the given step for the selected device. Only the detail step is drawn here; the
 * edit, share, table and delete steps have their own flows.
 */
@Composable
fun DeviceDetailStepContent(
    appState: AppState,
    darkMode: Boolean,
    selectedDevice: UserDeviceData,
    viewModel: DeviceDetailViewModel,
    currentStep: DeviceDetailViewModel.DeviceDetailStep
) {
    // Returns before any remember call on the other steps, so none of the state below exists for
    // them.
    if (currentStep != DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL) return
    val scope = rememberCoroutineScope()
    // The style saved by the last flip: the stick gauge (true) or the round one.
    val isStickGauge = remember { mutableStateOf(appState.preferencesManager.loadGaugeStyle()) }
    // swapView is what the gauge box draws. It starts equal to the saved style and is kept apart
    // from it; both are handed, with isFlipping, to gaugeFlipAction.
    val swapView = remember { mutableStateOf(isStickGauge.value) }
    // True from the tap until the flip finishes. It disables the click and turns the rotation
    // target to 90 degrees.
    val isFlipping = remember { mutableStateOf(false) }
    val isDropdownExpanded = remember { mutableStateOf(false) }
    // The gauge turns edge-on while it flips, so the swap halfway through is not seen.
    val rotation by animateFloatAsState(if (isFlipping.value) 90f else 0f, tween(500), label = "")
    // Missing readings fall back to fixed defaults: level 0, alert levels 50 and 25, no unit and
    // Propane. Missing sensor values also get defaults before the providers convert them.
    val level = selectedDevice.tankLevel ?: 0.0
    val firstLevel = selectedDevice.firstLevelAlert ?: 50
    val secondLevel = selectedDevice.secondLevelAlert ?: 25
    val units = selectedDevice.tankSizeUnit ?: ""
    val fuel = selectedDevice.fuelType ?: "Propane"
    // Battery is printed as battery.coerceAtMost(1f) * 100 and then truncated: 0.756 prints 75%,
    // and anything above 1 prints 100%. The same value also picks the battery icon and colour.
    val battery = BatteryLevelProvider.getBatteryPercent((selectedDevice.batteryVolts ?: 0.0).toFloat())
    val signal = SignalQualityProvider.getSignalStrengthPercent((selectedDevice.signalQualLTE ?: -140.0).toFloat())
    val solar = SolarScoreProvider.getSolarScorePercent((selectedDevice.solarVolts ?: 0.0).toFloat())

    Column(verticalArrangement = Arrangement.spacedBy(Theme.Spacing.small)) {
        Text(selectedDevice.deviceName ?: "Unnamed Device", color = statusColor(selectedDevice), style = Theme.Fonts.poppinsBoldTall)
        Text(selectedDevice.tankStreet ?: "", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumSmall)
        // A tap flips the gauge between round and stick and saves the choice.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .graphicsLayer { rotationY = rotation }
                .clickable(enabled = !isFlipping.value) {
                    // The flag is set before the launch, so the click is disabled from the next
                    // recomposition. The coroutine uses this composition's scope and is cancelled
                    // if the content leaves.
                    isFlipping.value = true
                    scope.launch { gaugeFlipAction(appState, swapView, isStickGauge, isFlipping) }
                },
            contentAlignment = Alignment.Center
        ) {
            if (swapView.value) {
                // The stick's capacity is size times quantity, with a missing size read as 0 and a
                // missing quantity as 1: 500 × 2 gives 1000.
                TankLevelStickView(level, firstLevel, secondLevel, units, (selectedDevice.tankSize ?: 0) * (selectedDevice.tankQuantity ?: 1))
            } else {
                TankLevelGaugeView(level, firstLevel, secondLevel, Modifier.size(200.dp))
            }
        }
        // Green only for the exact status "Active". A missing status reads "Down" in gray.
        ReadingRow(
            R.drawable.status_icon, colorResource(if (selectedDevice.deviceStatus == "Active") R.color.green else R.color.gray),
            "Status", selectedDevice.deviceStatus ?: "Down"
        )
        ReadingRow(
            BatteryLevelProvider.getBatteryIcon(battery), colorResource(BatteryLevelProvider.getBatteryColor(battery)),
            "Battery", "${(battery.coerceAtMost(1f) * 100).toInt()}%"
        )
        ReadingRow(
            SignalQualityProvider.getSignalIcon(signal), colorResource(R.color.signal_strength_color),
            "Signal", SignalQualityProvider.getSignalStatusString(signal)
        )
        ReadingRow(
            SolarScoreProvider.getSolarIcon(solar), colorResource(SolarScoreProvider.getSolarColor(solar)),
            "Solar", SolarScoreProvider.getSolarStatusString(solar)
        )
        // Reads, for example, "2 x 500 Gallons Propane", with the same fallbacks of 1 tank and
        // size 0.
        ReadingRow(
            FuelTypeProvider.getFuelIcon(fuel), colorResource(FuelTypeProvider.getFuelColor(fuel)),
            "Tank", "${selectedDevice.tankQuantity ?: 1} x ${selectedDevice.tankSize ?: 0} $units $fuel"
        )
        ToolTipTitle("Posting Rate", DeviceDetailViewModel.TooltipIdentifier.POSTING_RATE, viewModel)
        Reading("Last Post", CustomDateFormatter.formatDateString(selectedDevice.lastPostTimeIso ?: ""))
        Reading("Next Post", CustomDateFormatter.formatDateString(selectedDevice.nextPostTimeIso ?: ""))
        selectedDevice.lastFillDate?.let { Reading("Last Fill", CustomDateFormatter.formatDateStringMonthDay(it)) }
        // Drawn only when telemetry exists. Values are formatted to one decimal in the default
        // locale, so 0.3333 shows as 0.3.
        calculateConsumptionMetrics(selectedDevice)?.let { (perEntry, total) ->
            Reading("Avg. Consumption", "%.1f %s".format(perEntry, units))
            Reading("Total Consumption", "%.1f %s".format(total, units))
        }

        ToolTipTitle("Chart Settings", DeviceDetailViewModel.TooltipIdentifier.CHART_SETTINGS, viewModel)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Theme.Spacing.small)) {
            Box {
                Row(
                    modifier = Modifier
                        .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(Theme.CornerRadius.medium))
                        .clickable(onClick = DropdownToggleAction(isDropdownExpanded))
                        .padding(Theme.Spacing.small),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Any interval other than weekly or monthly, hourly included, shows the daily
                    // label.
                    when (viewModel.selectedInterval) {
                        "weekly" -> weeklyIntervalLabel()
                        "monthly" -> monthlyIntervalLabel()
                        else -> dailyIntervalLabel()
                    }
                    Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                }
                DropdownMenu(expanded = isDropdownExpanded.value, onDismissRequest = DropdownCloseAction(isDropdownExpanded)) {
                    IntervalDropdownMenuContent(viewModel, isDropdownExpanded)
                }
            }
            // Each button shows the current selection. The picker itself is drawn by
            // DeviceDetailView while its flag is set.
            DateButton(formatDate(viewModel.selectedStartTime), ShowStartDatePicker(viewModel))
            Text("to", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsRegularSmall)
            DateButton(formatDate(viewModel.selectedEndTime), ShowEndDatePicker(viewModel))
        }
        BrandedButton(title = "Query", action = QueryTelemetryAction(viewModel, appState))

        // While the device's own isLoading is set, a single loading view replaces all four charts
        // and their titles.
        if (selectedDevice.isLoading) {
            BrandedLoadingView(Modifier.fillMaxWidth().height(200.dp))
        } else {
            ToolTipTitle("Tank Level History", DeviceDetailViewModel.TooltipIdentifier.TANK_LEVEL_HISTORY, viewModel)
            TankLevelLineChartViewComposable(selectedDevice)
            ToolTipTitle("Consumption History", DeviceDetailViewModel.TooltipIdentifier.CONSUMPTION_HISTORY, viewModel)
            ConsumptionBarChartViewComposable(selectedDevice)
            ToolTipTitle("Solar Score History", DeviceDetailViewModel.TooltipIdentifier.SOLAR_SCORE_HISTORY, viewModel)
            SolarScoreLineChartViewComposable(selectedDevice)
            ToolTipTitle("Signal History", DeviceDetailViewModel.TooltipIdentifier.SIGNAL_HISTORY, viewModel)
            SignalQualityLineChartViewComposable(selectedDevice)
        }
        // Keeps the last chart clear of the bottom edge of the step area.
        Spacer(Modifier.height(100.dp))
    }
}

@Composable
private fun ReadingRow(icon: Int, tint: Color, label: String, value: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(painterResource(icon), contentDescription = null, modifier = Modifier.size(20.dp), tint = tint)
        Spacer(Modifier.width(Theme.Spacing.small))
        Reading(label, value)
    }
}

@Composable
private fun Reading(label: String, value: String) {
    Text("$label: $value", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumSmall)
}

@Composable
private fun DateButton(date: String, onClick: () -> Unit) {
    Text(
        date,
        modifier = Modifier
            .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(Theme.CornerRadius.medium))
            .clickable(onClick = onClick)
            .padding(Theme.Spacing.small),
        color = MaterialTheme.colorScheme.onSecondary,
        style = Theme.Fonts.poppinsRegularSmall
    )
}

/**
 * A section title with its tooltip: tapping the open tooltip closes it, tapping another opens that
 * one instead.
 */
@Composable
private fun ToolTipTitle(title: String, toolTip: DeviceDetailViewModel.TooltipIdentifier, viewModel: DeviceDetailViewModel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldMid)
        // Padding on an empty spacer gives an 8 dp gap: 4 dp on each side.
        Spacer(Modifier.padding(4.dp))
        BrandedToolTipView(
            show = viewModel.activeToolTip == toolTip,
            onClick = { viewModel.onToolTipChange(if (viewModel.activeToolTip == toolTip) null else toolTip) }
        )
    }
}

@Composable
private fun FieldLabel(text: String) {
    Text(text, color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsMediumMid)
}

/**
 * The edit step: the device's settings as the view model holds them since EditDeviceAction loaded
 * them. Every handler marks the model changed; the floating Save button validates and saves.
 */
fun LazyListScope.editDeviceStepFlow(model: DeviceDetailViewModel, data: UserDeviceData?) {
    // data is only checked here. Every field shown reads the view model's copy of the settings,
    // not data.
    if (data == null) return
    item {
        Column(verticalArrangement = Arrangement.spacedBy(Theme.Spacing.small)) {
            Text("Edit Tank Monitor", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
            FieldLabel("Name")
            BrandedFields.TextInput(
                title = "Device Name", text = model.deviceName, onValueChange = DeviceNameHandler(model),
                capitalization = KeyboardCapitalization.Words
            )
            FieldLabel("Installation")
            // The label says Under Ground, but the stored value is Underground, and the selection
            // compares the stored value.
            BrandedSelection("Above Ground", model.tankInstallation == "Above Ground") { TankInstallationHandler(model)("Above Ground") }
            BrandedSelection("Under Ground", model.tankInstallation == "Underground") { TankInstallationHandler(model)("Underground") }
            FieldLabel("Fuel Type")
            BrandedFields.DropDownInput("Fuel Type", model.fuelType, FuelTypeProvider.allFuelTypes(), onValueChange = FuelTypeHandler(model))
            // Other fuels are always horizontal: FuelTypeHandler sets it.
            if (model.fuelType == "Propane") {
                FieldLabel("Tank Orientation")
                BrandedFields.DropDownInput(
                    "Horizontal or Vertical", model.tankOrientation, listOf("Horizontal", "Vertical"),
                    onValueChange = TankOrientationHandler(model)
                )
            }
            FieldLabel("Units")
            BrandedFields.DropDownInput("Gallons or Liters", model.tankSizeUnit, listOf("Gallons", "Liters"), onValueChange = TankSizeUnitHandler(model))
        }
    }
    item {
        // A size outside the offered list is typed in.
        val isCustomTankSize = remember { mutableStateOf(false) }
        // The flag uses plain remember inside a lazy item, so it goes back to false whenever this
        // item is composed afresh, for example after the step is left and entered again.
        Column(verticalArrangement = Arrangement.spacedBy(Theme.Spacing.small)) {
            FieldLabel("Tank Size")
            if (isCustomTankSize.value) {
                BrandedFields.NumberInput(title = "Tank Size", text = model.tankSize, onValueChange = TankSizeHandler(model), isInt = true)
            } else {
                // The offered sizes depend on both unit and fuel type, so changing either can
                // leave the current size outside the list.
                val options = if (model.tankSizeUnit == "Liters") TankSizeProvider.tankSizeLiters(model.fuelType)
                else TankSizeProvider.tankSizeGallons(model.fuelType)
                BrandedFields.DropDownInput("Tank Size", model.tankSize, options, onValueChange = TankSizeHandler(model))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Spacer(Modifier.weight(1f))
                Text("Custom Size? Check Here:", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsRegularMid)
                Checkbox(checked = isCustomTankSize.value, onCheckedChange = CustomTankSizeHandler(model, isCustomTankSize))
            }
            FieldLabel("Tank Quantity")
            // Quantity is chosen from the strings 1 through 10.
            BrandedFields.DropDownInput("Tank Quantity", model.tankQuantity, (1..10).map { it.toString() }, onValueChange = TankQuantityHandler(model))
            FieldLabel("Own or Lease")
            BrandedFields.DropDownInput("Own or Lease", model.tankOwnership, listOf("Own", "Lease"), onValueChange = TankOwnershipHandler(model))
            // Supplier and usage appear only when StringConstants.propaneApp is set. The supplier
            // field is read-only while supplierLock is set.
            if (StringConstants.propaneApp) {
                FieldLabel("Supplier")
                BrandedFields.TextInput(
                    title = "Supplier Name", text = model.tankSupplier, onValueChange = TankSupplierHandler(model),
                    disableInput = model.supplierLock, capitalization = KeyboardCapitalization.Words
                )
                FieldLabel("Usage")
                // The index is handed to the handler along with the entry, so the handler knows
                // which checkbox changed.
                model.usageTypes.forEachIndexed { index, usageType ->
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(usageType.name, color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumMid)
                        Spacer(modifier = Modifier.weight(1f))
                        Checkbox(checked = usageType.isSelected, onCheckedChange = UsageTypeHandler(model, index, usageType))
                    }
                }
            }
        }
    }
    item {
        Column(verticalArrangement = Arrangement.spacedBy(Theme.Spacing.small)) {
            FieldLabel("Property")
            BrandedFields.DropDownInput("Type", model.propertyType, listOf("Residential", "Commercial", "Other"), onValueChange = PropertyTypeHandler(model))
            BrandedFields.DropDownInput("Own or Rent", model.propertyOwnership, listOf("Own", "Rent", "Other"), onValueChange = PropertyOwnershipHandler(model))
            // Whole numbers only, through isInt, like the custom tank size.
            BrandedFields.NumberInput(title = "Total Sqft", text = model.propertySize, onValueChange = PropertySizeHandler(model), isInt = true)
            FieldLabel("Tank Address")
            BrandedFields.DropDownInput("Country", model.tankCountryAddress, CountryProvider.allCountries(), onValueChange = TankCountryAddressHandler(model))
            BrandedFields.TextInput(
                title = "Street Address", text = model.tankStreetAddress, onValueChange = TankStreetAddressHandler(model),
                capitalization = KeyboardCapitalization.Words
            )
            BrandedFields.TextInput(
                title = "City", text = model.tankCityAddress, onValueChange = TankCityAddressHandler(model),
                capitalization = KeyboardCapitalization.Words
            )
            // The state list follows the chosen country, so picking another country changes the
            // options offered here.
            BrandedFields.DropDownInput(
                "State or Province", model.tankStateAddress, RegionProvider.getRegionsForCountry(model.tankCountryAddress),
                onValueChange = TankStateAddressHandler(model)
            )
            BrandedFields.TextInput(
                title = "Zip Code", text = model.tankZipAddress, onValueChange = TankZipAddressHandler(model),
                capitalization = KeyboardCapitalization.Characters
            )
        }
    }
    item {
        Column(verticalArrangement = Arrangement.spacedBy(Theme.Spacing.small)) {
            FieldLabel("Notifications")
            SwitchRow("Allow Email Notifications", model.deviceNotificationsEmail, DeviceNotificationsEmailHandler(model))
            SwitchRow("Allow Push Notifications", model.deviceNotificationsPush, PushNotificationsToggle(model))
            // toInt truncates, so a level of 49.7 prints 49%.
            Text("First Level Notification: ${model.firstLevelAlert.toInt()}%", color = colorResource(R.color.orange), style = Theme.Fonts.poppinsBoldMid)
            Text("Second Level Notification: ${model.secondLevelAlert.toInt()}%", color = colorResource(R.color.red), style = Theme.Fonts.poppinsBoldMid)
            // The slider edits both alert levels together and reports them through
            // AlertLevelsChange.
            BrandedSlider(
                Modifier.fillMaxWidth(), firstLevelAlert = model.firstLevelAlert, secondLevelAlert = model.secondLevelAlert,
                onValuesChange = AlertLevelsChange(model)
            )
            // Room for the floating Save button.
            Spacer(Modifier.height(300.dp))
        }
    }
}

@Composable
private fun SwitchRow(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumMid)
        Spacer(Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * The delete step: sliding the button unpairs the device, which then returns to Home.
 */
fun LazyListScope.deviceDeletionFlow(model: DeviceDetailViewModel, appState: AppState) {
    // Adds no items once the selected device has gone from the list.
    val device = selectedDevice(appState) ?: return
    item {
        Column(verticalArrangement = Arrangement.spacedBy(Theme.Spacing.medium)) {
            Text("Delete Tank Monitor", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
            Text(
                "This removes ${device.deviceName ?: "the tank monitor"} from your account. To use it again, add it as a new device.",
                color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumMid
            )
            // isLoading is set before the launch, so the loading overlay shows at once. The device
            // captured at composition is the one unpaired, in viewModelScope, which outlives this
            // list.
            BrandedSlideButton(title = "Slide to Delete", activationTitle = "Deleting", backgroundColor = colorResource(R.color.red)) {
                model.isLoading = true
                model.viewModelScope.launch { unpairDeviceAction(model, appState, device) }
            }
        }
    }
}

/**
 * The share steps: the email to share with; then, when no account has it, the invitation; or,
 * when one has, the confirmation. The Next button over the email step checks the email.
 */
fun LazyListScope.deviceShareFlow(model: DeviceDetailViewModel, appState: AppState) {
    val device = selectedDevice(appState) ?: return
    item {
        Column(verticalArrangement = Arrangement.spacedBy(Theme.Spacing.medium)) {
            // Reads currentStep directly, not the step AnimatedContent passes in, so this one flow
            // serves all three share steps.
            when (model.currentStep) {
                DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_INVITE -> {
                    Text("Invite User", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
                    Text(
                        "No account was found for ${model.inviteUserEmail}. Send an invitation to join ${StringConstants.appSource}?",
                        color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumMid
                    )
                    // Sending runs in viewModelScope. The success dialog later reads
                    // inviteUserEmail for its message.
                    BrandedButton(title = "Send Invite", action = { model.viewModelScope.launch { inviteUserAction(model, appState) } })
                }

                DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_CONFIRM -> {
                    Text("Confirm Share", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
                    Text(
                        "Share ${device.deviceName ?: "this tank monitor"} with ${model.inviteUserEmail}?",
                        color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumMid
                    )
                    // Shares the device captured at composition with the address typed on the
                    // email step.
                    BrandedButton(title = "Share", action = { model.viewModelScope.launch { shareDeviceAction(model, appState, device) } })
                }

                else -> {
                    // The email step. The address is stored on every keystroke and checked only by
                    // the floating Next button.
                    ToolTipTitle("Share Tank Monitor", DeviceDetailViewModel.TooltipIdentifier.SHARING_NOTICE, model)
                    Text(
                        "Enter the email address of the person to share this tank monitor with.",
                        color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumMid
                    )
                    BrandedFields.TextInput(
                        title = "Email", text = model.inviteUserEmail, onValueChange = { model.inviteUserEmail = it }, isEmail = true
                    )
                }
            }
        }
    }
}

/**
 * The table step: the readings of the last query, newest first, one row each.
 */
fun LazyListScope.deviceTableFlowView(model: DeviceDetailViewModel, appState: AppState) {
    val device = selectedDevice(appState) ?: return
    val units = device.tankSizeUnit ?: ""
    item {
        Column {
            Text("Table View", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
            Text(
                "${formatDate(model.selectedStartTime)} to ${formatDate(model.selectedEndTime)}, ${device.dynamicDataInterval}",
                color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumSmall
            )
        }
    }
    item {
        // Six fixed columns, 60 dp plus five of 80 dp, make 460 dp. The block therefore scrolls
        // sideways, and the header and rows move together.
        Column(Modifier.horizontalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(Theme.Spacing.small)) {
            Row {
                DateTableHeader("Date", device.dynamicDataInterval)
                TableHeader("Level", "%")
                TableHeader("Usage", units)
                TableHeader("Battery", "%")
                TableHeader("Solar", "%")
                TableHeader("Signal", "%")
            }
            // Reverses the stored order of entries; a missing list gives no rows.
            device.dynamicTelemetryData.orEmpty().reversed().forEach { entry ->
                val textColor = MaterialTheme.colorScheme.onSecondary
                Row {
                    DateTableCell(CustomDateFormatter.formatDateStringNumericMonthDay(entry.timestamp))
                    // Level text is truncated to a whole percent and coloured by tankFillColor
                    // with the same 50 and 25 fallbacks the gauge uses. A missing value shows a
                    // dash in the plain text colour.
                    TableCell(
                        entry.tankLevel?.let { "${it.toInt()}%" } ?: "-",
                        entry.tankLevel?.let { tankFillColor(it, device.firstLevelAlert ?: 50, device.secondLevelAlert ?: 25) } ?: textColor
                    )
                    // Usage is negated for display, so -2.5 shows as 2.5.
                    TableCell(entry.consumption?.let { "%.1f".format(-it) } ?: "-", textColor)
                    // Battery and solar are capped at 100%. Signal is printed without that cap.
                    TableCell(entry.batteryVolts?.let { "${(BatteryLevelProvider.getBatteryPercent(it.toFloat()).coerceAtMost(1f) * 100).toInt()}%" } ?: "-", textColor)
                    TableCell(entry.solarVolts?.let { "${(SolarScoreProvider.getSolarScorePercent(it.toFloat()).coerceAtMost(1f) * 100).toInt()}%" } ?: "-", textColor)
                    TableCell(entry.signalQualLTE?.let { "${(SignalQualityProvider.getSignalStrengthPercent(it.toFloat()) * 100).toInt()}%" } ?: "-", textColor)
                }
            }
        }
    }
}

/**
 * The device's name and level above the bounds of a sparkline; no device shows dashes.
 */
@Composable
fun DeviceDetailViewContent(device: UserDeviceData?, sparklineData: SparklineData) {
    Column(Modifier.padding(Theme.Spacing.medium)) {
        Text(device?.deviceName ?: "-", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldMid)
        // The level is truncated, so 63.9 prints 63%. No device or no level shows a dash.
        Text(device?.tankLevel?.let { "${it.toInt()}%" } ?: "-", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsMediumMid)
        Text("${sparklineData.minimumValue} - ${sparklineData.maximumValue}", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsRegularSmall)
    }
}
