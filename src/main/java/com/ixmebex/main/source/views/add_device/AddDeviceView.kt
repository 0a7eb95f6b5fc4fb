/*
 * Renders the body of one step in the add-device wizard, switching on the step passed in and
 * reading and writing AddDeviceViewModel fields directly. Each branch shows a title and
 * instructions. Where a step collects data, its inputs have callbacks that assign straight back
 * into the view model, so the next recomposition shows the new value. Earlier answers steer later
 * steps: the installation type picks the sensor video, the mount text and the warning, and the
 * fuel type decides whether orientation is asked and which tank sizes are offered. Several steps
 * reveal their next input only once the previous value is non-empty. State held here rather than
 * in the view model is limited to the custom tank size toggle and the two blinking LED flags.
 */
package com.ixmebex.main.source.views.add_device

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.resources.theme.BrandedSelection
import com.ixmebex.main.source.resources.theme.BrandedSlider
import com.ixmebex.main.source.resources.theme.BrandedToolTipView
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.resources.theme.Theme.Fonts.poppinsBoldMid
import com.ixmebex.main.source.resources.theme.Theme.Fonts.poppinsBoldTall
import com.ixmebex.main.source.resources.theme.Theme.Fonts.poppinsMediumMid
import com.ixmebex.main.source.resources.theme.Theme.Fonts.poppinsMediumSmall
import com.ixmebex.main.source.resources.theme.Theme.Fonts.poppinsRegularMid
import com.ixmebex.main.source.resources.theme.Theme.Fonts.poppinsRegularSmall
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.FuelTypeProvider
import com.ixmebex.main.source.utilities.RegionProvider
import com.ixmebex.main.source.utilities.TankSizeProvider
import com.ixmebex.main.source.utilities.VideoPlayerComposable
import com.ixmebex.main.source.view_models.add_device.AddDeviceViewModel
import kotlinx.coroutines.delay

// Content shown for the current step of the add-device flow.
@Composable
fun AddDeviceStepContent(darkMode: Boolean, appState: AppState, viewModel: AddDeviceViewModel, currentStep: AddDeviceViewModel.AddDeviceStep) {

    // This flag lives in this composable, not in the view model, so it lasts only while this call
    // stays in composition. Flipping it never touches viewModel.tankSize, so a size chosen in one
    // mode is still the text of the other mode's input.
    var includeCustomFuelTankSize by remember { mutableStateOf(false) }

    // Only the steps listed here render anything; any other step falls to the empty else branch.
    // The supplier, usage and property steps render nothing when StringConstants.propaneApp is
    // false, not even the trailing spacer.
    when (currentStep) {

        // Static checklist with no view model reads or writes, so it looks the same on every
        // visit.
        AddDeviceViewModel.AddDeviceStep.ADD_DEVICE_START -> {

            // Title
            Text(
                text = "Let's Get started!",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            // Description
            Text(
                text = "Confirm you have received the following components with your tank monitor. Press \"Next\" when ready.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )

            // Vertical Spacer
            Spacer(modifier = Modifier.height(16.dp))

            // The column holds two rows, one per component. Each row is a 150 dp wide image made
            // square by aspectRatio(1f), a 10 dp gap, then a label vertically centred against the
            // image.
            Column(modifier = Modifier.fillMaxWidth()) {
                // Image and description of each included component
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // ContentScale.Fit scales the whole drawable to fit inside the 150 by 150 dp
                    // box without cropping it.
                    Image(
                        painter = painterResource(id = R.drawable.img_tank_monitor),
                        contentDescription = "Tank Monitor",
                        modifier = Modifier
                            .width(150.dp)
                            .aspectRatio(1f),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        text = "1x Tank Monitor",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )
                }

                // This 24 dp gap is the only spacing between the two component rows.
                Spacer(Modifier.height(24.dp))

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically

                ) {
                    // Sized exactly like the tank monitor image above it, so both labels start at
                    // the same horizontal offset.
                    Image(
                        painter = painterResource(id = R.drawable.img_device_activation_card),
                        contentDescription = "Device Activation Card",
                        modifier = Modifier
                            .width(150.dp)
                            .aspectRatio(1f),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        text = "1x Device Activation Card",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )
                }
            }

            // Every branch ends with the same 300 dp blank spacer, so each step's content is
            // followed by that much empty space.
            Spacer(Modifier.height(300.dp))
        }

        // Informational step. darkMode is its only input and is used just to pick between the
        // light and dark posting interval images.
        AddDeviceViewModel.AddDeviceStep.NOTIFY_TANK_LEVEL -> {

            // Title
            Text(
                text = "Please Note!",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            // Description
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Your first tank level reading may be inaccurate. The device posts every 6 hours (4 times per day). Please allow up to 6 hours for your tank level to stabilize.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsRegularMid
            )

            // Image
            Spacer(modifier = Modifier.height(16.dp))
            // fillMaxSize followed by aspectRatio(1f) makes a square as wide as the available
            // width. The padding and the 10 dp rounded clip are applied inside that square, so the
            // corners are rounded on the padded area.
            Image(
                painter = painterResource(id = if (darkMode) { R.drawable.image_posting_interval_dark } else { R.drawable.image_posting_interval }),
                contentDescription = "Posting Interval",
                modifier = Modifier
                    .fillMaxSize()
                    .aspectRatio(1f)
                    .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Fit
            )

            // Description
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "Return to the home page to view your tank monitor data.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsRegularMid
            )

            Spacer(Modifier.height(300.dp))
        }

        // Collects installationType and fuelType as plain strings. Later steps compare them
        // against exact literals, so the values written here must keep the same spelling as those
        // comparisons.
        AddDeviceViewModel.AddDeviceStep.ENTER_INSTALL_TYPE -> {

            Text(
                text = "Select Tank & Fuel Type",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            // Installation type
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            // The instruction text names "Under Ground", while the value stored by the second
            // button is "Underground".
            Text(
                text = "Select \"Above Ground\" if you have an above ground tank. Select \"Under Ground\" if you have an underground tank. Press \"Next\" when selected.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))
            // The two selections write "Above Ground" and "Underground" (no space), even though
            // the second button is titled "Under Ground". The sensor connection and mount steps
            // test these exact strings. While installationType holds anything else, such as an
            // empty string, neither button shows as selected.
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.SpaceEvenly) {

                // Above Ground
                BrandedSelection(
                    title = "Above Ground",
                    isSelected = viewModel.installationType == "Above Ground",
                    onClick = { viewModel.installationType = "Above Ground" }
                )

                // Under Ground
                BrandedSelection(
                    title = "Under Ground",
                    isSelected = viewModel.installationType == "Underground",
                    onClick = { viewModel.installationType = "Underground" }
                )
            }

            // Fuel Type
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))
            // Shown below the installation type buttons on the same step, so both answers are
            // collected before moving on.
            Text(
                text = "Select Fuel Type",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            // Options come from FuelTypeProvider.allFuelTypes(). The chosen string is stored
            // unchanged in viewModel.fuelType, and the literal "Propane" is what the rest of this
            // function tests for.
            BrandedFields.DropDownInput(
                title = "Fuel Type",
                text = viewModel.fuelType,
                options = FuelTypeProvider.allFuelTypes(),
                onValueChange = { selection ->
                    viewModel.fuelType = selection

                    // Set default orientation
                    if (viewModel.fuelType != "Propane") {
                        // The check reads the value just assigned. Any non-propane fuel forces
                        // orientation to "Horizontal", because the tank details step only asks for
                        // orientation when fuelType is "Propane". Choosing "Propane" leaves
                        // whatever orientation was already stored, so a "Horizontal" left over
                        // from an earlier non-propane pick stays until the user changes it.
                        viewModel.tankOrientation = "Horizontal"
                    }
                }
            )

            Spacer(Modifier.height(300.dp))
        }

        // Static instruction step with no view model reads or writes.
        AddDeviceViewModel.AddDeviceStep.INSTALL_PREPARATION -> {

            Text(
                text = "Install Preparation",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            // Open the tank's top cover and remove the tab from the dial.
            Spacer(modifier = Modifier.height(Theme.Spacing.small))
            // Text only. Nothing on this step confirms that the dial check or the tab removal was
            // done.
            Text(
                text = "Open the top cover of your tank. Inspect your tank dial and confirm that it is a Remote Ready Dial, like the one shown below. Remove the tab if present.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )
            Spacer(modifier = Modifier.height(Theme.Spacing.medium))

            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {

                // A null contentDescription marks the image as decorative for accessibility
                // services; the caption below carries the meaning in text.
                Image(
                    painter = painterResource(id = R.drawable.image_remote_ready),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .padding(vertical = 0.dp, horizontal = Theme.Spacing.medium)
                        .clip(RoundedCornerShape(20.dp)),
                    contentScale = ContentScale.Fit
                )

                Spacer(Modifier.height(Theme.Spacing.small))

                // TextAlign.Center centres the caption's lines within the text's width.
                Text("Remote Ready (R3D) Dial example.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsRegularSmall, textAlign = TextAlign.Center)
            }
            Spacer(Modifier.height(300.dp))
        }

        // This step reads installationType to choose both the video and the optional warning.
        AddDeviceViewModel.AddDeviceStep.INSTALL_SENSOR_CONNECTION -> {

            // Sensor Connection
            Text(
                text = "Sensor Connection",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            // This instruction is shown for both installation types; only the video and the
            // warning differ between them.
            Text(
                text = "Connect the sensor to the Remote Ready Dial, as shown below.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.medium))

            // Read once into a local value so the video choice and the warning further down see
            // the same value within one composition.
            val installationType = viewModel.installationType

            // Only the exact string "Above Ground" selects the above ground video. "Underground",
            // an empty string or any other value all get the underground video.
            val videoResource = if (installationType == "Above Ground") {
                R.raw.video_sensor_connection_ag
            } else {
                R.raw.video_sensor_connection_ug
            }

            // VideoPlayerComposable is called only with a non-zero resource id; a zero id shows
            // the red "Video not found." text instead.
            if (videoResource != 0) {

                VideoPlayerComposable(videoResource = videoResource)

            } else {

                // colorResource resolves the red colour from app resources on each composition.
                Text("Video not found.", color = colorResource(R.color.red), style = poppinsMediumMid)

            }

            // The warning needs an exact "Underground" match. An empty installationType therefore
            // gets the underground video but no warning.
            if (installationType == "Underground") {

                Spacer(modifier = Modifier.height(4.dp))

                // Top alignment keeps the 24 dp icon level with the first line of the warning,
                // which can wrap to several lines.
                Row(modifier = Modifier.padding(Theme.Spacing.small), verticalAlignment = Alignment.Top) {
                    // The icon's content description "Warning" is announced by accessibility
                    // services, unlike the decorative images elsewhere in this function.
                    Icon(Icons.Default.Warning, "Warning", Modifier.size(24.dp), colorResource(R.color.red))
                    Text("Avoid a cable replacement fee! Follow the instructions provided carefully to avoid damage to the sensor during installation.", color = colorResource(R.color.red), style = poppinsBoldMid, textAlign = TextAlign.Center)
                }

            }

            Spacer(Modifier.height(300.dp))
        }

        // The mount text and image depend on both fuelType and installationType.
        AddDeviceViewModel.AddDeviceStep.INSTALL_MOUNT -> {

            // Mount the Tank Monitor
            Text(
                text = "Mount Tank Monitor",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            // There are three cases: propane above ground; propane with any other installation
            // type, which gets the hatch cover text and the underground image; and every
            // non-propane fuel, which gets one generic text and image whatever installationType
            // holds.
            if (viewModel.fuelType == "Propane") {

                // Any propane installation type other than the exact "Above Ground", including an
                // empty string, takes the hatch cover branch.
                if (viewModel.installationType == "Above Ground") {

                    // The above ground text offers only the magnetic mounts. The hatch cover and
                    // non-propane texts also list zip ties, tape and velcro.
                    Text(
                        text = "Next, inspect your propane tank and identify a location for mounting the tank monitor using the magnetic mounts. Ensure the device is facing the sun.",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )

                    Spacer(Modifier.height(Theme.Spacing.small))

                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Image
                        Image(
                            painter = painterResource(id = R.drawable.image_tank_mount_ag),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .aspectRatio(1f)
                                .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                                .clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Fit
                        )

                        Spacer(Modifier.height(Theme.Spacing.small))

                        Text("Example above ground tank with tank monitor installed.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsRegularSmall, textAlign = TextAlign.Center)
                    }

                } else {

                    // The hatch cover branch pairs this text with the underground mount image and
                    // caption.
                    Text(
                        text = "Next, inspect your propane tank hatch cover and identify a location for mounting the tank monitor. You may use the magnetic mounts, zip ties, weatherproof double-sided tape, or velcro. Ensure the device is facing the sun.",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )

                    Spacer(Modifier.height(Theme.Spacing.small))

                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Image
                        Image(
                            painter = painterResource(id = R.drawable.image_tank_mount_ug),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .aspectRatio(1f)
                                .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                                .clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Fit
                        )

                        Spacer(Modifier.height(Theme.Spacing.small))

                        Text("Example underground tank with tank monitor installed.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsRegularSmall, textAlign = TextAlign.Center)
                    }
                }
            } else {

                // The non-propane branch ignores installationType entirely, so above ground and
                // underground fuel tanks see the same content.
                Text(
                    text = "Next, inspect your tank and identify a location for mounting the tank monitor. You may use the magnetic mounts, zip ties, weatherproof double-sided tape, or velcro. Ensure the device is facing the sun.",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = poppinsMediumMid
                )

                Spacer(Modifier.height(Theme.Spacing.small))

                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Image
                    Image(
                        painter = painterResource(id = R.drawable.image_tank_mount_fuel),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(1f)
                            .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                            .clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Fit
                    )

                    Spacer(Modifier.height(Theme.Spacing.small))

                    Text("Example fuel tank with tank monitor installed.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsRegularSmall, textAlign = TextAlign.Center)
                }
            }

            Spacer(Modifier.height(300.dp))
        }

        // Static instruction step; nothing is read from or written to the view model.
        AddDeviceViewModel.AddDeviceStep.INSTALL_ACTIVATE -> {

            Text(
                text = "Activation",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            Text(
                text = "Remove the light blocker and direct sunlight towards the solar cell to activate the tank monitor.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            // A second paragraph rather than part of the first text, separated by small spacing.
            Text(
                text = "If you are installing the tank monitor at night, use a flashlight to activate the tank monitor.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )

            Spacer(Modifier.height(Theme.Spacing.medium))

            // The image uses the same square sizing, padding and 10 dp clip as the other
            // instruction images, with a centred caption below it.
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Image
                Image(
                    painter = painterResource(id = R.drawable.image_peeled_label),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .aspectRatio(1f)
                        .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                        .clip(RoundedCornerShape(10.dp)),
                    contentScale = ContentScale.Fit
                )

                Spacer(Modifier.height(Theme.Spacing.small))

                Text("Removing the label to activate the tank monitor.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsRegularSmall, textAlign = TextAlign.Center)
            }

            Spacer(Modifier.height(300.dp))
        }

        // Shows a simulated blinking yellow LED for the user to compare with the device.
        AddDeviceViewModel.AddDeviceStep.INSTALL_LIGHT_ON -> {

            Text(
                text = "Confirm Activation",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            // The blink shown below is an image animation driven by a timer; nothing here reads
            // the device's real state.
            Text(
                text = "Once the light blocker is removed, the light on the device should start blinking yellow.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )

            Spacer(Modifier.height(Theme.Spacing.medium))

            // The Box stacks two images. The LED-off image is always drawn, and the LED-on image
            // is drawn over it only while showDeviceIcon is true. Both use identical modifiers, so
            // they line up and the blink is the lit image appearing and disappearing.
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Image
                Box(modifier = Modifier
                    .fillMaxSize()
                    .padding(Theme.Spacing.medium), contentAlignment = Alignment.TopStart) {

                    // This LED-off image stays drawn underneath, so the area never goes empty
                    // while the lit image is hidden.
                    Image(
                        painter = painterResource(id = R.drawable.image_led_off),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(1f)
                            .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                            .clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Fit
                    )

                    // Flicker Animation
                    var showDeviceIcon by remember { mutableStateOf(true) }

                    // Keyed on Unit, so the loop starts once when this branch enters composition
                    // and is cancelled when the branch leaves it, for example when the step
                    // changes. Recomposition alone does not restart it.
                    LaunchedEffect(Unit) {
                        while (true) {
                            // The flag flips before the first delay. Starting from true, it turns
                            // false at once, so the LED reads off for the first second, then on
                            // for the next, giving a 2000 ms on/off cycle.
                            showDeviceIcon = !showDeviceIcon
                            delay(1000)
                        }
                    }

                    if (showDeviceIcon) {

                        // Declared after the off image, so it is drawn on top of it within the
                        // Box.
                        Image(
                            painter = painterResource(id = R.drawable.image_yellow_led_on),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .aspectRatio(1f)
                                .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                                .clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Fit
                        )
                    }
                }


                Spacer(Modifier.height(Theme.Spacing.small))

                Text("An activated tank monitor will start blinking yellow.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsRegularSmall, textAlign = TextAlign.Center)
            }

            Spacer(Modifier.height(300.dp))
        }

        // Collects the device id. The scan button only raises a flag; the typed value goes
        // straight into viewModel.deviceId.
        AddDeviceViewModel.AddDeviceStep.ENTER_DEVICE_ID -> {

            Text(
                text = "Enter your Device ID",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            Text(
                text = "Your Device ID is located on the Activation Card or on the bottom of your device.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )
            Spacer(Modifier.height(Theme.Spacing.medium))

            // This only sets isScannerPresented. No scanning happens in this view, and deviceId is
            // not changed here.
            BrandedButton(
                title = "Scan QR Code",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 0.dp, horizontal = Theme.Spacing.small),
                action = {
                    viewModel.isScannerPresented = true
                }
            )
            Spacer(Modifier.height(Theme.Spacing.medium))
            // Every keystroke is written directly to viewModel.deviceId, with no trimming or
            // format check in this function. Autocorrect is requested off through
            // disableAutoCorrect.
            BrandedFields.TextInput(
                title = "Device ID",
                text = viewModel.deviceId,
                onValueChange = { viewModel.deviceId = it },
                disableAutoCorrect = true
            )
            Spacer(Modifier.height(300.dp))
        }

        // Collects the authentication code into inputDeviceAuthCode.
        AddDeviceViewModel.AddDeviceStep.ENTER_DEVICE_AUTH -> {

            Text(
                text = "Enter Authentication Code",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            // The six digit length is stated only in this text; nothing in this function checks
            // it.
            Text(
                text = "Enter your 6 digit Device Authentication Code which is located on your Activation Card.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )
            Spacer(Modifier.height(Theme.Spacing.medium))
            // The raw input, of any length, is assigned to inputDeviceAuthCode on every change.
            BrandedFields.NumberInput(
                title = "Authentication Code",
                text = viewModel.inputDeviceAuthCode,
                onValueChange = { viewModel.inputDeviceAuthCode = it },
                disableAutoCorrect = true
            )
            // Two consecutive spacers: the small spacing, then the usual 300 dp.
            Spacer(Modifier.height(Theme.Spacing.small))
            Spacer(Modifier.height(300.dp))
        }

        // Collects the display name for the device.
        AddDeviceViewModel.AddDeviceStep.ENTER_TANK_MONITOR_NAME -> {

            Text(
                text = "Name your Tank Monitor",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            Text(
                text = "Give your tank monitor a name.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsMediumMid
            )

            Spacer(Modifier.height(Theme.Spacing.medium))

            // KeyboardCapitalization.Words asks the keyboard to capitalise each word. The text is
            // stored as typed, and the title "Home Tank" is passed as the field's title, not as a
            // default value.
            BrandedFields.TextInput(
                title = "Home Tank",
                text = viewModel.deviceName,
                onValueChange = { viewModel.deviceName = it },
                disableAutoCorrect = true,
                capitalization = KeyboardCapitalization.Words
            )
            Spacer(Modifier.height(300.dp))
        }

        // Inputs on this step appear in a chain: orientation (propane only), then units, then
        // size, then quantity. Each later block appears once the value it depends on is non-empty.
        // Blocks that are hidden keep whatever value the view model already holds.
        AddDeviceViewModel.AddDeviceStep.ENTER_TANK_DETAILS -> {

            Text(
                text = "Enter Tank Information",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            Spacer(modifier = Modifier.height(Theme.Spacing.small))

            // Orientation is asked only for propane, since other fuels get "Horizontal" set when
            // the fuel is chosen.
            if (viewModel.fuelType == "Propane") {
                Row(verticalAlignment = Alignment.CenterVertically) {

                    Text("Select your tank orientation.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)

                    // A Spacer with 4 dp padding on every side measures 8 dp by 8 dp, which gives
                    // an 8 dp gap between the text and the tooltip icon.
                    Spacer(Modifier.padding(4.dp))

                    // Tapping the tooltip while it is open passes null to close it. Tapping it
                    // while another tooltip is open switches activeToolTip to this one. Because
                    // activeToolTip holds a single value, at most one of this step's three
                    // tooltips shows at a time.
                    BrandedToolTipView(
                        show = viewModel.activeToolTip == AddDeviceViewModel.TooltipIdentifier.TANK_ORIENTATION,
                        onClick = {
                            if (viewModel.activeToolTip == AddDeviceViewModel.TooltipIdentifier.TANK_ORIENTATION) {
                                viewModel.onToolTipChange(null)
                            } else {
                                viewModel.onToolTipChange(AddDeviceViewModel.TooltipIdentifier.TANK_ORIENTATION)
                            }
                        }
                    )

                    // The weighted spacer takes the leftover width, which keeps the text and icon
                    // packed to the start of the row.
                    Spacer(Modifier.weight(1f))
                }

                Spacer(Modifier.height(Theme.Spacing.small))

                // Fixed options. The chosen word is stored as is, and later only its length is
                // checked.
                BrandedFields.DropDownInput(
                    title = "Horizontal or Vertical",
                    text = viewModel.tankOrientation,
                    options = listOf("Horizontal", "Vertical"),
                    onValueChange = { selection ->
                        viewModel.tankOrientation = selection
                    }
                )

                Spacer(Modifier.height(Theme.Spacing.medium))
            }

            // count() on a String is its length, so an empty string counts as unset. For propane,
            // units appear once an orientation is stored. For any other fuel, units appear
            // regardless of orientation.
            if (viewModel.tankOrientation.count() > 0 || viewModel.fuelType != "Propane") {

                Text(
                    "Select your preferred units of measure.",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = poppinsMediumMid
                )

                Spacer(Modifier.height(Theme.Spacing.small))

                // Positional call: title, current text and options come first, and the trailing
                // lambda stores the chosen unit string.
                BrandedFields.DropDownInput(
                    "Gallons or Liters",
                    viewModel.tankUnits,
                    listOf("Gallons", "Liters")
                ) { newText ->

                    viewModel.tankUnits = newText
                }
            }

            // Tank size is asked only once a unit is stored, because the size options and the
            // custom field's label both use that unit.
            if (viewModel.tankUnits.count() > 0) {

                Spacer(modifier = Modifier.height(Theme.Spacing.medium))

                Row(verticalAlignment = Alignment.CenterVertically) {

                    Text(
                        "Select your tank size.",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )

                    Spacer(Modifier.padding(4.dp))

                    // Same toggle as the orientation tooltip, for the tank size tooltip.
                    BrandedToolTipView(
                        show = viewModel.activeToolTip == AddDeviceViewModel.TooltipIdentifier.TANK_SIZE,
                        onClick = {
                            if (viewModel.activeToolTip == AddDeviceViewModel.TooltipIdentifier.TANK_SIZE) {
                                viewModel.onToolTipChange(null)
                            } else {
                                viewModel.onToolTipChange(AddDeviceViewModel.TooltipIdentifier.TANK_SIZE)
                            }
                        }
                    )

                    Spacer(Modifier.weight(1f))
                }

                Spacer(Modifier.height(Theme.Spacing.small))

                // In custom mode, a free numeric field writes into the same viewModel.tankSize the
                // dropdown uses, with the unit string shown to its right as a plain label.
                if (includeCustomFuelTankSize) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 0.dp), verticalAlignment = Alignment.CenterVertically
                    ) {

                        // weight(1f) gives the field all the row width left after the unit label
                        // and the small gap.
                        BrandedFields.NumberInput(
                            modifier = Modifier.weight(1f),
                            title = "Tank Size",
                            text = viewModel.tankSize,
                            onValueChange = { viewModel.tankSize = it },
                            disableAutoCorrect = true
                        )

                        Spacer(Modifier.width(Theme.Spacing.small))

                        // wrapContentWidth keeps the unit label at its natural width. For example,
                        // "Gallons" takes only its text width, and the field gets the rest.
                        Text(
                            text = viewModel.tankUnits,
                            color = MaterialTheme.colorScheme.onSecondary,
                            style = poppinsMediumMid,
                            modifier = Modifier.wrapContentWidth()
                        )
                    }

                } else {

                    // Any unit other than the exact "Liters", including "Gallons", uses the gallon
                    // list. Both lists are also chosen by fuelType, so changing the fuel changes
                    // the options while a previously chosen tankSize stays stored.
                    val options = if (viewModel.tankUnits == "Liters") {
                        TankSizeProvider.tankSizeLiters(viewModel.fuelType)
                    } else {
                        TankSizeProvider.tankSizeGallons(viewModel.fuelType)
                    }

                    // The stored tankSize is passed as the dropdown's text, even if it was typed
                    // in custom mode and is not one of the options.
                    BrandedFields.DropDownInput(
                        title = "Tank Size",
                        text = viewModel.tankSize,
                        options = options,
                        onValueChange = { selectedText ->
                            viewModel.tankSize = selectedText
                        }
                    )
                }

                Spacer(Modifier.height(Theme.Spacing.small))

                // The leading weighted spacer pushes the label and checkbox to the end of the row.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Spacer(Modifier.weight(1f))

                    Text("Custom Size? Check Here:", color = MaterialTheme.colorScheme.onSecondary, style = poppinsRegularMid)
                    // This only flips the local flag; the current tankSize is kept and carried
                    // over into whichever input is now shown.
                    Checkbox(
                        checked = includeCustomFuelTankSize,
                        onCheckedChange = { newCheckedState ->
                            includeCustomFuelTankSize = newCheckedState
                        }
                    )
                }
            }

            // Quantity appears once tankSize holds any text at all; a typed "0" also reveals it.
            if (viewModel.tankSize.count() > 0) {

                Spacer(modifier = Modifier.height(Theme.Spacing.medium))

                Row(verticalAlignment = Alignment.CenterVertically) {

                    Text(
                        "Select the quantity of tanks connected through the same manifold system.",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )
                    Spacer(Modifier.padding(4.dp))

                    // Same toggle as the other tooltips, for the tank quantity tooltip.
                    BrandedToolTipView(
                        show = viewModel.activeToolTip == AddDeviceViewModel.TooltipIdentifier.TANK_QUANTITY,
                        onClick = {
                            if (viewModel.activeToolTip == AddDeviceViewModel.TooltipIdentifier.TANK_QUANTITY) {
                                viewModel.onToolTipChange(null)
                            } else {
                                viewModel.onToolTipChange(AddDeviceViewModel.TooltipIdentifier.TANK_QUANTITY)
                            }
                        }
                    )

                    Spacer(Modifier.weight(1f))
                }

                Spacer(Modifier.height(Theme.Spacing.small))

                // The options are the strings "1" to "10", built by mapping the range 1..10 to
                // text. The choice is stored as a string.
                BrandedFields.DropDownInput(
                    "Tank Quantity",
                    viewModel.tankQuantity,
                    (1..10).map { it.toString() }
                ) { selectedText ->

                    viewModel.tankQuantity = selectedText
                }
            }

            Spacer(Modifier.height(300.dp))
        }

        // The whole step, spacer included, is inside the propaneApp check, so other app variants
        // get an empty step.
        AddDeviceViewModel.AddDeviceStep.ENTER_SUPPLIER_DETAILS -> {

            if (StringConstants.propaneApp) {

                Text(
                    text = "Enter Propane Supplier Details",
                    color = MaterialTheme.colorScheme.primary,
                    style = poppinsBoldTall
                )

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                Text(
                    "Indicate whether you own or lease your tank.",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = poppinsMediumMid
                )

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                // The ownership choice is stored as the literal "Own" or "Lease".
                BrandedFields.DropDownInput(
                    title = "Own or Lease",
                    text = viewModel.tankOwnership,
                    options = listOf("Own", "Lease"),
                    onValueChange = { selection ->
                        viewModel.tankOwnership = selection
                    }
                )

                Spacer(modifier = Modifier.height(Theme.Spacing.medium))

                Text("Enter your primary propane supplier.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                // disableInput is bound to viewModel.supplierLock, so the view model's lock
                // decides whether this field takes input. Typed text is capitalised by word.
                BrandedFields.TextInput(
                    title = "Supplier Name",
                    text = viewModel.tankSupplier,
                    onValueChange = { viewModel.tankSupplier = it },
                    disableInput = viewModel.supplierLock,
                    capitalization = KeyboardCapitalization.Words
                )

                Spacer(Modifier.height(300.dp))
            }
        }

        // Rendered only when StringConstants.propaneApp is true.
        AddDeviceViewModel.AddDeviceStep.ENTER_USAGE_DETAILS -> {

            if (StringConstants.propaneApp) {

                Text(
                    text = "Enter Usage Details",
                    color = MaterialTheme.colorScheme.primary,
                    style = poppinsBoldTall
                )
                Spacer(modifier = Modifier.height(Theme.Spacing.small))
                Text(
                    "Select the fields below that apply to your propane usage.",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = poppinsMediumMid
                )

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                // Builds one row per entry in viewModel.usageTypes, in list order. Each row has
                // the entry's name, a checkbox and a divider below it; an empty list shows only
                // the headings.
                viewModel.usageTypes.forEachIndexed { index, usageType ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(usageType.name, color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)
                        // The weighted spacer pushes each checkbox to the end of its row whatever
                        // the name's length.
                        Spacer(modifier = Modifier.weight(1f))
                        // The callback builds a fresh list, replaces one entry with a copy
                        // carrying the new isSelected, and assigns the list back instead of
                        // changing the item in place. The index and usageType are the ones
                        // captured when this row was composed. For example, ticking the second of
                        // three entries assigns a new three-element list whose element 1 has
                        // isSelected = true, while the other two are the same items as before.
                        Checkbox(
                            checked = usageType.isSelected,
                            onCheckedChange = { isChecked ->
                                val updatedTypes = viewModel.usageTypes.toMutableList()
                                updatedTypes[index] = usageType.copy(isSelected = isChecked)
                                viewModel.usageTypes = updatedTypes
                            },
                            colors = CheckboxDefaults.colors(
                                checkedColor = MaterialTheme.colorScheme.primary
                            )
                        )
                    }
                    HorizontalDivider(color = MaterialTheme.colorScheme.surface)
                }

                Spacer(Modifier.height(300.dp))
            }
        }

        // Rendered only when StringConstants.propaneApp is true. Ownership and size are revealed
        // in turn as earlier answers are stored.
        AddDeviceViewModel.AddDeviceStep.ENTER_PROPERTY_DETAILS -> {

            if (StringConstants.propaneApp) {

                Text(
                    text = "Enter Property Details",
                    color = MaterialTheme.colorScheme.primary,
                    style = poppinsBoldTall
                )

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                Text(
                    "Please select the type of building where the monitored tank's propane is used.",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = poppinsMediumMid
                )

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                Text(
                    "*This helps us provide more accurate consumption estimates.",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = poppinsMediumSmall
                )

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                Text("Is this a residential or commercial building?", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                Text("*Select \"Other\" if you prefer not to respond.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumSmall)

                Spacer(modifier = Modifier.height(Theme.Spacing.small))

                // "Other" is a real option and is stored like the rest.
                BrandedFields.DropDownInput(
                    title = "Type",
                    text = viewModel.propertyType,
                    options = listOf("Residential", "Commercial", "Other"),
                    onValueChange = { selection ->
                        viewModel.propertyType = selection
                    }
                )

                // Ownership is asked only after a property type is stored. Any choice, "Other"
                // included, makes the string non-empty and reveals it.
                if (viewModel.propertyType.count() > 0) {

                    Spacer(modifier = Modifier.height(Theme.Spacing.medium))

                    Text(
                        "Do you own or rent the property using propane? Select \"Other\" if you prefer not to respond.",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )

                    Spacer(modifier = Modifier.height(Theme.Spacing.small))

                    Text(
                        "*Select \"Other\" if you prefer not to respond.",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumSmall
                    )

                    Spacer(modifier = Modifier.height(Theme.Spacing.small))

                    // Stores "Own", "Rent" or "Other" in propertyOwnership; only a non-empty value
                    // is needed to reveal the size field.
                    BrandedFields.DropDownInput(
                        title = "Own or Rent",
                        text = viewModel.propertyOwnership,
                        options = listOf("Own", "Rent", "Other"),
                        onValueChange = { selection ->
                            viewModel.propertyOwnership = selection
                        }
                    )
                }

                // This check is separate from the property type check above. The size field
                // depends only on propertyOwnership being non-empty.
                if (viewModel.propertyOwnership.count() > 0) {

                    Spacer(modifier = Modifier.height(Theme.Spacing.medium))

                    Text(
                        "What is the size of the building using propane?",
                        color = MaterialTheme.colorScheme.onSecondary,
                        style = poppinsMediumMid
                    )

                    Spacer(modifier = Modifier.height(Theme.Spacing.small))

                    Text(
                        "*This field is not required.",
                        color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumSmall
                    )

                    Spacer(modifier = Modifier.height(Theme.Spacing.small))

                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {

                        // Free numeric entry in square feet, stored as text in propertySize. The
                        // "Sqft" label beside it is fixed.
                        BrandedFields.NumberInput(
                            modifier = Modifier.weight(1f),
                            title = "Total Sqft",
                            text = viewModel.propertySize,
                            onValueChange = { viewModel.propertySize = it },
                            disableAutoCorrect = true
                        )

                        Spacer(Modifier.width(Theme.Spacing.small))
                        Text(
                            text = "Sqft",
                            color = MaterialTheme.colorScheme.onSecondary,
                            style = poppinsMediumMid,
                            modifier = Modifier.wrapContentWidth()
                        )
                    }
                }

                Spacer(Modifier.height(300.dp))
            }
        }

        // Unlike the supplier, usage and property steps, this one renders in every app variant.
        AddDeviceViewModel.AddDeviceStep.ENTER_TANK_ADDRESS -> {

            Text("Enter Tank Address", color = MaterialTheme.colorScheme.primary, style = poppinsBoldTall)
            Text("Enter the address of where the tank is located.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)

            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    "Same as account address? Check here:",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = poppinsMediumSmall
                )
                Spacer(Modifier.weight(1f))

                // The flag is stored first. When checked, matchUserAddressToTankAddress fills the
                // tank address using appState; when unchecked, clearTankAddress is called. Both
                // run inside the click callback, not during composition.
                Checkbox(
                    checked = viewModel.useAccountAddress,
                    onCheckedChange = { isChecked ->
                        viewModel.useAccountAddress = isChecked

                        if (isChecked) {

                            // This is the only place in this function that uses appState.
                            matchUserAddressToTankAddress(appState, viewModel)
                        } else {

                            clearTankAddress(viewModel)
                        }
                    },
                    colors = CheckboxDefaults.colors(
                        checkedColor = MaterialTheme.colorScheme.primary
                    )
                )
            }

            Spacer(Modifier.height(Theme.Spacing.small))

            Text("Country", color = MaterialTheme.colorScheme.primary, style = poppinsMediumMid)

            Spacer(Modifier.height(Theme.Spacing.small))

            // Country options come from CountryProvider.allCountries(). The state is cleared on
            // every pick, even when the same country is chosen again, so the stored state always
            // starts empty against the new region list.
            BrandedFields.DropDownInput(
                title = "Country",
                text = viewModel.tankCountryAddress,
                options = CountryProvider.allCountries(),
                onValueChange = { newText ->
                    viewModel.tankCountryAddress = newText
                    viewModel.tankStateAddress = "" // Reset state on country change
                }
            )

            Spacer(Modifier.height(Theme.Spacing.small))

            Text("Street Address", color = MaterialTheme.colorScheme.primary, style = poppinsMediumMid)

            Spacer(Modifier.height(Theme.Spacing.small))

            // Each keystroke is stored directly in tankStreetAddress. If the account address
            // checkbox was used, the address can still be edited here afterwards.
            BrandedFields.TextInput(
                title = "Street Address",
                text = viewModel.tankStreetAddress,
                onValueChange = { viewModel.tankStreetAddress = it },
                capitalization = KeyboardCapitalization.Words
            )

            Spacer(Modifier.height(Theme.Spacing.small))

            Text("City", color = MaterialTheme.colorScheme.primary, style = poppinsMediumMid)

            Spacer(Modifier.height(Theme.Spacing.small))

            BrandedFields.TextInput(
                title = "City",
                text = viewModel.tankCityAddress,
                onValueChange = { viewModel.tankCityAddress = it },
                disableAutoCorrect = true,
                capitalization = KeyboardCapitalization.Words
            )

            Spacer(Modifier.height(Theme.Spacing.small))

            Text("State or Province", color = MaterialTheme.colorScheme.primary, style = poppinsMediumMid)

            Spacer(Modifier.height(Theme.Spacing.small))

            // The options are recomputed from tankCountryAddress on each recomposition, so they
            // follow the country dropdown.
            BrandedFields.DropDownInput(
                title = "State or Province",
                text = viewModel.tankStateAddress,
                options = RegionProvider.getRegionsForCountry(viewModel.tankCountryAddress),
                onValueChange = { viewModel.tankStateAddress = it }
            )

            Spacer(Modifier.height(Theme.Spacing.small))

            Text("Zip", color = MaterialTheme.colorScheme.primary, style = poppinsMediumMid)

            Spacer(Modifier.height(Theme.Spacing.small))

            // KeyboardCapitalization.Characters asks for upper-case input, which suits postal
            // codes that contain letters. The value is stored as typed.
            BrandedFields.TextInput(
                title = "Zip Code",
                text = viewModel.tankZipAddress,
                onValueChange = { viewModel.tankZipAddress = it },
                disableAutoCorrect = true,
                capitalization = KeyboardCapitalization.Characters
            )

            Spacer(Modifier.height(300.dp))
        }

        // Two switches and a two-thumb slider write their values directly into the view model.
        AddDeviceViewModel.AddDeviceStep.ENTER_NOTIFICATIONS -> {

            Text("Enter Notification Settings", color = MaterialTheme.colorScheme.primary, style = poppinsBoldTall)
            Text("Select your preferred method of notification.", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)
            Spacer(Modifier.height(Theme.Spacing.small))
            Row(verticalAlignment = Alignment.CenterVertically) {

                Text("Allow Email Notifications", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)
                Spacer(Modifier.weight(1f))
                // Each toggle is stored immediately; the email and push switches are independent
                // of each other.
                Switch(
                    checked = viewModel.deviceNotificationsEmail,
                    onCheckedChange = { isChecked -> viewModel.deviceNotificationsEmail = isChecked },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = MaterialTheme.colorScheme.primary,
                        checkedTrackColor = colorResource(R.color.light_gray),
                        uncheckedThumbColor = colorResource(R.color.gray),
                        uncheckedTrackColor = colorResource(R.color.light_gray)
                    )
                )
            }
            Spacer(Modifier.height(Theme.Spacing.small))
            Row(verticalAlignment = Alignment.CenterVertically) {

                Text("Allow Push Notifications", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)
                Spacer(Modifier.weight(1f))
                Switch(
                    checked = viewModel.deviceNotificationsPush,
                    onCheckedChange = { isChecked -> viewModel.deviceNotificationsPush = isChecked },
                    colors =
                    SwitchDefaults.colors(
                        checkedThumbColor = MaterialTheme.colorScheme.primary,
                        checkedTrackColor = colorResource(R.color.light_gray),
                        uncheckedThumbColor = colorResource(R.color.gray),
                        uncheckedTrackColor = colorResource(R.color.light_gray)
                    )
                )
            }
            Spacer(Modifier.height(Theme.Spacing.small))
            Text("Edit Alert Thresholds", color = MaterialTheme.colorScheme.primary, style = poppinsBoldMid)
            Spacer(Modifier.height(Theme.Spacing.medium))
            Row(verticalAlignment = Alignment.CenterVertically) {

                Text("First Level Notification:", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)
                Spacer(Modifier.weight(1f))
                // toInt() drops any fraction, so a stored 24.7 is shown as "24%".
                Text(
                    "${viewModel.firstLevelAlert.toInt()}%",
                    color = colorResource(R.color.orange),
                    style = poppinsBoldMid,
                    modifier = Modifier.wrapContentWidth()
                )
            }
            Spacer(Modifier.height(Theme.Spacing.medium))
            Row(verticalAlignment = Alignment.CenterVertically) {

                Text("Second Level Notification:", color = MaterialTheme.colorScheme.onSecondary, style = poppinsMediumMid)
                Spacer(Modifier.weight(1f))
                // Shown in red, while the first level is shown in orange, matching the colours of
                // the two thresholds.
                Text(
                    "${viewModel.secondLevelAlert.toInt()}%",
                    color = colorResource(R.color.red),
                    style = poppinsBoldMid,
                    modifier = Modifier.wrapContentWidth()
                )
            }
            Spacer(Modifier.height(Theme.Spacing.medium))
            // The callback's values are assigned crosswise: BrandedSlider reports its lower
            // (start) thumb first, which is the second level alert, and its upper thumb second.
            BrandedSlider(Modifier.fillMaxSize(), firstLevelAlert = viewModel.firstLevelAlert, secondLevelAlert = viewModel.secondLevelAlert) { newSliderValueOne, newSliderValueTwo ->
                viewModel.firstLevelAlert = newSliderValueTwo
                // For example, if the callback reports (15, 30), secondLevelAlert becomes 15 and
                // firstLevelAlert becomes 30. Those are the same fields that were passed into the
                // slider, so the slider's thumbs sit at those values on the next recomposition.
                viewModel.secondLevelAlert = newSliderValueOne
            }

            Spacer(Modifier.height(300.dp))
        }

        // Final step. It shows the same blinking LED as the activation check, with the green lit
        // image instead of yellow.
        AddDeviceViewModel.AddDeviceStep.ADD_DEVICE_SUCCESS -> {

            // Title
            Text(
                text = "Successfully Connected!",
                color = MaterialTheme.colorScheme.primary,
                style = poppinsBoldTall
            )

            // Description
            Spacer(modifier = Modifier.height(8.dp))
            // The 15 minute and 30 minute figures are display text only; no timer here follows
            // them.
            Text(
                text = "Your tank monitor may take up to 15 minutes to finish its connection cycle. Once completed, the light will blink green for 30 minutes and then turn off.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = poppinsRegularMid
            )

            // Image
            Spacer(modifier = Modifier.height(16.dp))

            // This Box stacks the LED-off image and the green lit image, like the yellow blink in
            // the activation check.
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Image
                Box(modifier = Modifier
                    .fillMaxSize()
                    .padding(Theme.Spacing.medium), contentAlignment = Alignment.TopStart) {

                    Image(
                        painter = painterResource(id = R.drawable.image_led_off),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(1f)
                            .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                            .clip(RoundedCornerShape(10.dp)),
                        contentScale = ContentScale.Fit
                    )

                    // Flicker Animation
                    var showDeviceIcon by remember { mutableStateOf(true) }

                    // This branch has its own showDeviceIcon and its own effect. It starts fresh
                    // each time the step is entered, off for the first second, then toggling every
                    // 1000 ms.
                    LaunchedEffect(Unit) {
                        while (true) {
                            showDeviceIcon = !showDeviceIcon
                            delay(1000)
                        }
                    }

                    if (showDeviceIcon) {

                        // Drawn over the LED-off image only while showDeviceIcon is true.
                        Image(
                            painter = painterResource(id = R.drawable.image_green_led_on),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .aspectRatio(1f)
                                .padding(vertical = 0.dp, horizontal = Theme.Spacing.small)
                                .clip(RoundedCornerShape(10.dp)),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }

            Spacer(Modifier.height(300.dp))
        }

        else -> {}
    }
}
