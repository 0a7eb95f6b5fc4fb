/*
 * Runs a multi-step order request form in Compose. RequestOrderView hosts the screen: it reads the
 * current step, loading flag and error text from RequestOrderViewModel, and it hands step changes
 * back through nextStep, previousStep and navigateToHome. A local direction flag, set just before
 * each step change, makes the step body slide in from the right going forward and from the left
 * going back. TopBarWithProgress draws the back arrow, the centered logo and a bar above that
 * content, and the Next button only advances when validateCurrentStep passes, otherwise an alert
 * shows the error text. RequestOrderStepContent renders one step's fields and writes input
 * straight into view model properties, so tank values from the first step feed the quantity
 * slider, whose result the summary step reads back.
 */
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
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.ui.res.painterResource
import com.ixmebex.main.R
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.FuelTypeProvider
import com.ixmebex.main.source.utilities.RegionProvider

/**
 * Hosts the whole flow around one view model instance; the viewModel() default returns the
 * instance scoped to the current ViewModelStoreOwner, so entered values outlive recompositions.
 * The outer Box stacks the top bar and animated step area, then the footer button overlaid at the
 * bottom end, and after the Box come the alert dialog and the loading view, composed last so they
 * draw over the rest.
 */
@Composable
fun RequestOrderView(
    appState: AppState,
    darkMode: Boolean,
    model: RequestOrderViewModel = viewModel()
) {
    // Local UI state kept apart from the view model's error fields: a new errorId sets it from
    // whether errorMessage is non-empty, a failed validation raises it, and only the dialog's
    // buttons lower it.
    var showAlert by remember { mutableStateOf(false) }
    // The transitionSpec below reads this when currentStep changes, so the system back handler,
    // the top bar arrow and the Next button all assign it before calling previousStep or nextStep;
    // a step change made without assigning it reuses whichever direction was set last.
    var direction by remember { mutableStateOf(1) } // 1 = forward, -1 = backward

    // Back button handler
    BackHandler(onBack = {
        direction = -1
        model.previousStep(appState)
    })

    // Show Alert
    LaunchedEffect(model.errorId) {
        // The effect restarts each time errorId changes, so keying on the id rather than the text
        // lets two errors with identical messages both open the dialog, as long as each carries a
        // new id; an empty errorMessage at that moment closes the dialog instead.
        showAlert = model.errorMessage.isNotEmpty()
    }

    // Reset
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once each time the screen enters composition and not on later
        // recompositions, clearing whatever error id the view model holds at entry.
        model.clearErrorId()
    }

    // imePadding shrinks this Box by the keyboard's height while it is open, so the footer button,
    // aligned to the Box's bottom end, stays above the keyboard instead of under it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The column holds only the top bar and the step area; the footer button is a sibling
        // overlay, and the list's 60dp bottom content padding gives its last rows room to scroll
        // up past where that button floats.
        Column(modifier = Modifier.fillMaxSize()) {
            // Unlike the system back handler, this click does nothing on REQUEST_ORDER_SUCCESS,
            // which matches the top bar hiding its arrow on that step.
            TopBarWithProgress(
                viewModel = model,
                darkMode = darkMode,
                onBackClick = {
                    if (model.currentStep != RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_SUCCESS) {
                        // Assigned before previousStep so the transition that the step change
                        // triggers takes the backward branch, bringing the earlier page in from
                        // the left.
                        direction = -1
                        model.previousStep(appState)
                    }
                }
            )

            Spacer(modifier = Modifier.height(10.dp))

            // weight(1f) gives the step area all height left under the top bar and spacer, so the
            // LazyColumn inside scrolls within it instead of pushing the layout off screen.
            Box(modifier = Modifier.weight(1f)) {
                // Animate screen transitions
                AnimatedContent(
                    targetState = model.currentStep,
                    transitionSpec = {
                        if (direction == 1) {
                            // Forward: the new page starts one full width to the right and the old
                            // page leaves by one width to the left, so on a 400px wide screen both
                            // move 400px leftward together.
                            slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }) togetherWith
                                    slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth })
                        } else {
                            // Backward mirrors it: the new page enters from minus one width on the
                            // left and the old page exits to plus one width on the right.
                            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth }) togetherWith
                                    slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth })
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
                        // Uses the step passed into this lambda, not model.currentStep: during a
                        // transition the outgoing page keeps rendering its own step while the
                        // incoming page renders the new one.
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
            // Footer for every step except success. The Box fills the whole screen only to pin the
            // button to the bottom end, so it sits on top of the scrolling content rather than
            // below it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // fillMaxWidth(0.5f) comes before padding, so the 20dp end and bottom margins are
                // taken out of that half-width area rather than added to it.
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
                            // Only a passing validateCurrentStep advances, with direction set to
                            // forward first so the page slides right to left. A failing check
                            // leaves the step as it is and raises the dialog, which shows whatever
                            // model.errorMessage holds at that moment.
                            direction = 1
                            model.nextStep(appState)
                        } else
                            showAlert = true
                    },
                )
            }
        } else {
            // On the success step the footer offers only Home and the top bar shows no arrow; the
            // system back gesture still reaches previousStep through the handler at the top of
            // this function.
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
        // Confirm and dismiss both only lower showAlert; errorMessage and errorId are left as they
        // are, so the dialog reopens on the next errorId change or failed validation.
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
        // Composed after everything else in this function so it draws over the whole screen for as
        // long as model.isLoading is true.
        BrandedLoadingView()
    }

}


// Top bar of the request order screen: a back button or spacer, the logo,
// and a linear progress indicator below.

@Composable
fun TopBarWithProgress(viewModel: RequestOrderViewModel, darkMode: Boolean, onBackClick: () -> Unit) {
    // The Column has no size modifier of its own; it takes the width its fillMaxWidth children
    // request, so both the title row and the bar span the available width.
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
                // IconButton's default touch target is 48dp wide, the same width as the Spacer in
                // the else branch and the trailing Spacer, so the logo keeps one centered position
                // whether or not the arrow shows.
                IconButton(onClick = onBackClick) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                }
            } else {
                // Maintiens l'espace pour centrer le logo
                Spacer(modifier = Modifier.width(48.dp))
            }

            // This and the matching weighted Spacer after the logo split the leftover width
            // equally; with 48dp on both outer sides the logo lands exactly in the row's middle.
            Spacer(modifier = Modifier.weight(1f))

            // Chosen on every recomposition, so a change to darkMode swaps the drawable
            // immediately.
            val logoRes = if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo
            Image(
                painter = painterResource(id = logoRes),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )

            Spacer(modifier = Modifier.weight(1f))

            // Espace équivalent à la flèche pour parfaite centralité
            Spacer(modifier = Modifier.width(48.dp))
        }
        // progress is a constant 1f, so the bar is always drawn completely full in the primary
        // color over the surface-colored track, whatever step is current.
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


// Draws the content of each stage of the order request: the order type, fuel type,
// tank monitor, quantity, address, summary and success views.
@Composable
fun RequestOrderStepContent(
    appState: AppState,
    viewModel: RequestOrderViewModel,
    currentStep: RequestOrderViewModel.RequestOrderStep
) {
    // collectAsState subscribes to the device list so this function recomposes when it changes;
    // the monitor picker below filters this snapshot and looks the chosen device up in it.
    val availableDevices by appState.userDevicesModel.devices.collectAsState()
    // Each branch emits its children straight into the caller's layout with no container of its
    // own. Every branch except success ends with a 300dp Spacer, and the Spacer after this when
    // adds another 300dp, leaving 600dp of trailing space on those steps.
    when (currentStep) {
        // First step: order type, then, only for the one order type offered, a fuel type and an
        // optional tank monitor choice. What is picked here decides which tank fields the quantity
        // step shows prefilled and which slider ceiling applies.
        RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_INFO -> {
            Text(
                "Submit an Order Request",
                style = Theme.Fonts.poppinsBoldTall,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                "Please provide the following information regarding your order request.",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onSecondary
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))
            Text(
                "Order Type",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onSecondary
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            // The options are a fixed one-item list; the pick is written straight to
            // viewModel.orderType and read back as the field's text on the next recomposition.
            BrandedFields.DropDownInput(
                title = "Order Type",
                text = viewModel.orderType,
                options = listOf("Fuel & DEF"),
                onValueChange = { viewModel.orderType = it }
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))
            // An exact string comparison against the single option above; the two literals must
            // stay identical or nothing else in this step ever appears.
            if (viewModel.orderType == "Fuel & DEF") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Leaves this flow for the RequestMonitor screen through appState's fade
                    // transition; this button changes no order fields.
                    TextButton(onClick = {
                        appState.fadeToWhiteAndNavigate(
                            to = AppState.AppScreen.RequestMonitor
                        )
                    }, modifier = Modifier.background(
                        color = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(16.dp)
                    )) {
                        Text(
                            "Purchase Tank Monitor",
                            style = Theme.Fonts.poppinsRegularMid,
                            color = MaterialTheme.colorScheme.onPrimary,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                Spacer(modifier = Modifier.height(Theme.Spacing.medium))
                Text(
                    "Fuel Type",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                // The chosen text is later compared exactly with each device's fuelType and with
                // "Propane" for the 80% ceiling, so these comparisons depend on FuelTypeProvider's
                // spellings.
                BrandedFields.DropDownInput(
                    title = "Fuel Type",
                    text = viewModel.fuelType,
                    options = FuelTypeProvider.allFuelTypes(),
                    onValueChange = { viewModel.fuelType = it }
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.medium))
                // Once a fuel type is chosen, check if user has devices.
                if (viewModel.fuelType.isNotEmpty()) {
                    // Reads the list's current value directly; changes still reach this check
                    // because the collectAsState at the top recomposes the whole function when the
                    // list changes.
                    if (appState.userDevicesModel.devices.value.isNotEmpty()) {
                        Text(
                            "Does this tank have a tank monitor?",
                            style = Theme.Fonts.poppinsMediumMid,
                            color = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.height(Theme.Spacing.small))
                        // Picking No empties the three tank fields so values copied from an
                        // earlier monitor selection do not carry into the quantity step's manual
                        // inputs; picking Yes changes nothing until a monitor is chosen.
                        BrandedFields.DropDownInput(
                            title = "Yes or No",
                            text = viewModel.hasTankMonitor,
                            options = listOf("Yes", "No"),
                            onValueChange = {
                                viewModel.hasTankMonitor = it

                                if (it == "No") {
                                    viewModel.tankSize = ""
                                    viewModel.tankLevel = ""
                                    viewModel.tankSizeUnit = ""
                                }
                            }
                        )
                    } else {
                        // No devices, default to "No" for manual input.
                        LaunchedEffect(Unit) {
                            // Written from a LaunchedEffect keyed on Unit rather than during
                            // composition, so the assignment happens once after this branch enters
                            // composition and runs again only if the branch leaves and re-enters.
                            viewModel.hasTankMonitor = "No"
                        }
                    }
                }
                Spacer(modifier = Modifier.height(Theme.Spacing.medium))
                // If the user has a tank monitor, show list of the user's tank monitors.
                if (viewModel.hasTankMonitor.isNotEmpty() && viewModel.hasTankMonitor == "Yes") {
                    // Example: devices named A with Propane, B with Diesel, and an unnamed one
                    // with Propane, with Propane selected, yield the options [A].
                    val deviceNames = availableDevices
                        .filter { device ->
                            // Filter devices based on the selected `fuelType`
                            !device.fuelType.isNullOrEmpty() && device.fuelType == viewModel.fuelType
                        }
                        .mapNotNull { device ->
                            // Map to device names and ensure they are non-empty
                            device.deviceName?.takeIf { it.isNotEmpty() }
                        }
                    // When the filter leaves nothing, a message naming the selected fuel type
                    // takes the picker's place.
                    if (deviceNames.isNotEmpty()) {
                        Text(
                            "Select the tank monitor associated with the tank.",
                            style = Theme.Fonts.poppinsMediumMid,
                            color = MaterialTheme.colorScheme.onSecondary
                        )
                        Spacer(modifier = Modifier.height(Theme.Spacing.small))
                        // The lookup runs over the full availableDevices list, not the filtered
                        // names, and find returns the first match, so of two devices sharing a
                        // name the earlier one supplies the tank values. If no device matches, the
                        // tank fields are left as they were.
                        BrandedFields.DropDownInput(
                            title = "Select Tank Monitor",
                            text = viewModel.selectedDevice,
                            options = deviceNames,
                            onValueChange = { selectedDeviceName ->
                                // Update the selected device name.
                                viewModel.selectedDevice = selectedDeviceName
                                // Find the matching device data
                                val selectedDeviceData = availableDevices.find { device ->
                                    device.deviceName == selectedDeviceName
                                }
                                // Update tank size, level, and unit based on the selected device.
                                selectedDeviceData?.let { deviceData ->
                                    viewModel.tankSize = deviceData.tankSize?.toString() ?: ""
                                    // A null size or level becomes an empty string, which the
                                    // quantity step parses with toFloatOrNull to 0f, so a monitor
                                    // with no readings yields a quantity of 0 until the user types
                                    // values.
                                    viewModel.tankLevel = deviceData.tankLevel?.toString() ?: ""
                                    viewModel.tankSizeUnit = deviceData.tankSizeUnit
                                        ?: "Gallons" // Default to Gallons
                                }
                            }
                        )
                    } else {
                        // No tank monitors associated with the selected fuel type.
                        Text(
                            "No tank monitors associated with the selected fuel type: ${viewModel.fuelType}.",
                            style = Theme.Fonts.poppinsMediumMid,
                            color = MaterialTheme.colorScheme.onSecondary
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(300.dp))
        }
        // Quantity step: collect tank size, unit and current level, then turn a target fill
        // percentage chosen on a slider into an amount to order.
        RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_QUANTITY -> {
            // Remembered inside this branch, so it starts at 0f each time the quantity step enters
            // composition, including on a return visit; targetPercentage in the view model keeps
            // the last dragged value but is never read back into the slider.
            val selectedPercentage = remember {
                mutableStateOf(0f)
            }
            Text(
                "Select your Order Quantity",
                style = Theme.Fonts.poppinsBoldTall,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            // Check if a tank monitor was selected.
            if (viewModel.selectedDevice.isNotEmpty()) {
                // Both branches edit the same tankSize, tankSizeUnit and tankLevel fields with the
                // same inputs and differ only in labels and one spacer; with a monitor selected
                // the values arrive prefilled from the device chosen on the previous step.
                Text(
                    "Enter Tank Size",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                BrandedFields.NumberInput(
                    title = "Enter Tank Size",
                    text = viewModel.tankSize,
                    onValueChange = { viewModel.tankSize = it }
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.medium))
                Text(
                    "Enter Units",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                BrandedFields.DropDownInput(
                    title = "Gallons or Liters",
                    text = viewModel.tankSizeUnit,
                    options = listOf("Gallons", "Liters"),
                    onValueChange = { viewModel.tankSizeUnit = it }
                )
                Text(
                    "Enter Current Tank Level in %",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The level is typed as a bare number, the % beside it is only a label; text
                    // that does not parse as a float counts as 0 in the calculations below.
                    BrandedFields.NumberInput(
                        title = "Enter Tank Level",
                        text = viewModel.tankLevel,
                        onValueChange = { viewModel.tankLevel = it }
                    )
                    Text(
                        "%",
                        style = Theme.Fonts.poppinsBoldMid,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
            } else {
                Text(
                    "Enter Tank Size",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                BrandedFields.NumberInput(
                    title = "Tank Size",
                    text = viewModel.tankSize,
                    onValueChange = { viewModel.tankSize = it }
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.medium))
                Text(
                    "Enter Units",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                BrandedFields.DropDownInput(
                    title = "Gallons or Liters",
                    text = viewModel.tankSizeUnit,
                    options = listOf("Gallons", "Liters"),
                    onValueChange = { viewModel.tankSizeUnit = it }
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.medium))
                Text(
                    "Current Tank Level in %",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    BrandedFields.NumberInput(
                        title = "Tank Level",
                        text = viewModel.tankLevel,
                        onValueChange = { viewModel.tankLevel = it }
                    )
                    Text(
                        "%",
                        style = Theme.Fonts.poppinsBoldMid,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
            }
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))
            // Ensure tankLevel is treated as a number
            val numericTankLevel = viewModel.tankLevel.toFloatOrNull() ?: 0f
            // Determine max slider value based on fuel type.
            val maxSliderValue = when (viewModel.fuelType) {
                "Propane" -> 80f
                else -> 100f
            }
            // Empty or unparseable size and level both become 0f, which makes the quantity 0 and
            // starts the slider's range at 0%.
            val numericTankSize = viewModel.tankSize.toFloatOrNull() ?: 0f
            // Amount to order is the gap between target and current fill, as a fraction of the
            // tank, times the tank size. Example: size 500, level 30, slider at 80 gives (80 - 30)
            // / 100 * 500 = 250; a slider value below the level clamps the gap to 0.
            val selectedQuantity = maxOf(0f, selectedPercentage.value - numericTankLevel) / 100 * numericTankSize
            Text(
                "Move the slider below to select your quantity.",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    "Selected Percent:",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(Modifier.weight(1f))
                // Change label when fill level has reached maximum.
                if (selectedPercentage.value == maxSliderValue) {
                    // Shown only when the slider value equals its upper bound exactly, 80 for
                    // Propane and 100 otherwise; any lower value, such as 79.6, shows the
                    // truncated 79% instead.
                    Text(
                        "Top-Off",
                        style = Theme.Fonts.poppinsBoldSmall,
                        color = MaterialTheme.colorScheme.onPrimary,
                        modifier = Modifier
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(5.dp)
                            )
                            .padding(horizontal = 6.dp)
                    )
                } else {
                    Text(
                        "${selectedPercentage.value.toInt()}%",
                        style = Theme.Fonts.poppinsBoldMid,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    "Selected Quantity:",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(Modifier.weight(1f))
                // toInt truncates, so 249.9 shows as 249; the unit beside it is whatever
                // tankSizeUnit holds, which is empty after answering No on the first step until a
                // unit is picked.
                Text(
                    "${selectedQuantity.toInt()} ",
                    style = Theme.Fonts.poppinsBoldMid,
                    color = MaterialTheme.colorScheme.primary
                )
                Text(
                    "${viewModel.tankSizeUnit}",
                    style = Theme.Fonts.poppinsBoldMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
            // The slider row below is the only place that writes orderQuantity, orderFillLevel and
            // targetPercentage: its callback recomputes the amount from the new value with the
            // same formula as above, stores amount and fill level as truncated integer strings,
            // and keeps the raw float as targetPercentage.
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            // Slider for choosing quantity.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // This label shows the parsed tank level, which is also the slider's lower bound,
                // so the track runs from what is already in the tank up to the ceiling.
                Text(
                    "${numericTankLevel.toInt()}%",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsMediumMid
                )
                // The range starts at the parsed level and ends at 80 or 100, so only targets at
                // or above the current level can be picked. Its value is the local
                // selectedPercentage, which starts at 0f and so sits at or below the range start
                // until the first drag.
                Slider(
                    value = selectedPercentage.value,
                    onValueChange = { newPercentage ->
                        // Update selectedPercentage.value to reflect the new fill level
                        selectedPercentage.value = newPercentage
                        val selectedQuantity = maxOf(0f, newPercentage - numericTankLevel) / 100 * numericTankSize
                        // Update the viewModel properties
                        viewModel.orderQuantity = selectedQuantity.toInt().toString()
                        viewModel.orderFillLevel = newPercentage.toInt().toString()
                        viewModel.targetPercentage = newPercentage
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    valueRange = numericTankLevel..maxSliderValue
                )
                // Mirrors maxSliderValue, reading 80% for Propane and 100% otherwise.
                Text(
                    "${maxSliderValue.toInt()}%",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsBoldMid
                )
            }
            Spacer(modifier = Modifier.height(300.dp))
        }
        // Address step: each field writes straight into the view model's order address properties,
        // which the summary step reads back.
        RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_ADDRESS -> {
            Text(
                "Provide Order Address",
                style = Theme.Fonts.poppinsBoldTall,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Theme.Spacing.small),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    "Same as account address? Check here.",
                    style = Theme.Fonts.poppinsMediumSmall,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Spacer(Modifier.weight(1f))
                // useAccountAddress is set first, then checking hands the filling to
                // autoPopulateAddress with the account's userModel and unchecking calls
                // clearAddress; later manual edits to the fields do not untick the box.
                Checkbox(
                    checked = viewModel.useAccountAddress,
                    onCheckedChange = {
                        viewModel.useAccountAddress = it
                        if (it) {
                            autoPopulateAddress(
                                userModel = appState.userModel,
                                viewModel = viewModel
                            )
                        } else {
                            clearAddress(viewModel)
                        }
                    },
                    colors = CheckboxDefaults.colors(
                        checkedColor = MaterialTheme.colorScheme.primary
                    )
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // MARK: Country.
            Text(
                "Country",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Options come from CountryProvider, and the picked text also selects the region list
            // for the State or Province field below.
            BrandedFields.DropDownInput(
                title = "Country",
                text = viewModel.orderCountry,
                options = CountryProvider.allCountries(),
                onValueChange = { viewModel.orderCountry = it }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // MARK: Street address.
            Text(
                "Street Address",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(8.dp))
            // KeyboardCapitalization only sets what the keyboard suggests; the stored text is
            // exactly what the user enters.
            BrandedFields.TextInput(
                title = "Street Address",
                text = viewModel.orderStreet,
                onValueChange = { viewModel.orderStreet = it },
                capitalization = KeyboardCapitalization.Words
            )
            Spacer(modifier = Modifier.height(16.dp))
            // MARK: City.
            Text(
                "City",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(8.dp))
            BrandedFields.TextInput(
                title = "City",
                text = viewModel.orderCity,
                onValueChange = { viewModel.orderCity = it },
                capitalization = KeyboardCapitalization.Words
            )
            Spacer(modifier = Modifier.height(16.dp))
            // MARK: State or province.
            Text(
                "State or Province",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The options are recomputed from orderCountry on each recomposition, so switching
            // country swaps the list at once; orderState changes only through this dropdown's
            // callback, so an earlier pick stays in place after a country change.
            BrandedFields.DropDownInput(
                title = "State or Province",
                text = viewModel.orderState,
                options = RegionProvider.getRegionsForCountry(viewModel.orderCountry),
                onValueChange = { viewModel.orderState = it }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // MARK: Zip code.
            Text(
                "Zip",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Single-line, with every character capitalized on the keyboard, which fits postal
            // codes that mix letters and digits.
            BrandedFields.TextInput(
                title = "Zip",
                text = viewModel.orderZip,
                onValueChange = { viewModel.orderZip = it },
                singleLine = true,
                capitalization = KeyboardCapitalization.Characters
            )
            Spacer(modifier = Modifier.height(300.dp))
        }
        // Summary step: shows what earlier steps stored and collects optional notes. threshold
        // repeats the quantity slider's ceiling as a Double, 80 for Propane and 100 otherwise, so
        // Top-Off here agrees with Top-Off on the slider.
        RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_SUMMARY -> {
            val threshold = when (viewModel.fuelType) {
                "Propane" -> 80.0
                else -> 100.0
            }
            Text(
                "Order Request Summary",
                style = Theme.Fonts.poppinsBoldTall,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Here is a summary of your order. To confirm the request, please press the \"Confirm\" button below.",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                "Order Summary",
                style = Theme.Fonts.poppinsBoldMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "Fuel Type:",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                Text(
                    viewModel.fuelType,
                    style = Theme.Fonts.poppinsBoldMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "Total Quantity: ",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // Shows the truncated string the slider callback last stored, not a value
                // recomputed from the current size and level.
                Text(
                    "${viewModel.orderQuantity}",
                    style = Theme.Fonts.poppinsBoldMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "Units: ",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // The same tankSizeUnit the quantity step edits, set either by the unit dropdown
                // or from the selected monitor.
                Text(
                    "${viewModel.tankSizeUnit}",
                    style = Theme.Fonts.poppinsBoldMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "Target Fill Level: ",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // The Float is widened to Double before comparing; 80f converts exactly to 80.0,
                // so only a slider left at its very top reads Top-Off, and 79.6 shows 79%.
                if (viewModel.targetPercentage.toDouble() == threshold) {
                    Text(
                        "Top-Off",
                        style = Theme.Fonts.poppinsBoldMid,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                } else {
                    Text(
                        "${viewModel.targetPercentage.toInt()}%",
                        style = Theme.Fonts.poppinsBoldMid,
                        color = MaterialTheme.colorScheme.onBackground
                    )
                }
            }
            HorizontalDivider()
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "Address: ",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // Street on its own line, then city, state and zip separated by commas;
                // orderCountry is not part of this text.
                Text(
                    "${viewModel.orderStreet},\n" +
                            "${viewModel.orderCity}, ${viewModel.orderState}, ${viewModel.orderZip}",
                    style = Theme.Fonts.poppinsMediumSmall,
                    color = MaterialTheme.colorScheme.onBackground
                )
            }
            HorizontalDivider()
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                "Order Notes",
                style = Theme.Fonts.poppinsBoldMid,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Bound to orderNotes and marked optional; with KeyboardCapitalization.None casing is
            // left entirely to the user.
            BrandedFields.MessageInput(
                title = "Message",
                text = viewModel.orderNotes,
                capitalization = KeyboardCapitalization.None,
                onValueChange = { viewModel.orderNotes = it },
                isOptional = true
            )
            Spacer(modifier = Modifier.height(300.dp))
        }
        // Final step: only a confirmation image and message, with no inputs; RequestOrderView
        // shows Home instead of Next while this step is current.
        RequestOrderViewModel.RequestOrderStep.REQUEST_ORDER_SUCCESS -> {
            // fillMaxSize with aspectRatio(1f) yields a square as wide as allowed, and since clip
            // follows padding, the rounded corners apply to the inset area.
            Image(
                painter = painterResource(R.drawable.icon_success),
                contentDescription = "Success Order Request",
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(1f)
                    .padding(horizontal = Theme.Spacing.small)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))
            Text(
                "Your order request has been successfully sent. Our team will be scheduling your order within the next 5 to 7 business days.",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.onSecondary
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))
        }
        else -> {}
    }
    // Applies to every step, including success and any step value that reaches the empty else
    // branch.
    Spacer(modifier = Modifier.height(300.dp))
}
