/*
 * Renders a terms-and-conditions screen driven by TermsAndConditionsViewModel. The main view reads
 * currentStep, errorId, errorMessage and isLoading from the view model, and sends nextStep,
 * onDecline and clearErrorId back to it. A top bar with a logo and a progress bar sits above an
 * AnimatedContent that swaps step content whenever currentStep changes. Accept and Decline buttons
 * are layered over the bottom corners. Remembered local flags control the error dialog, the
 * decline warning and the slide direction, while TermsAndConditionsStepContent lays out the legal
 * text for the ACCEPT_TERMS step.
 */
package com.ixmebex.main.source.views.terms_and_conditions

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.previews.AppDependencyRegistry
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.BrandedPromptDialog
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.terms_and_conditions.TermsAndConditionsViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

//MARK: - Preview

@Composable @Preview
fun TermsAndConditionsViewPreview() {
    // Assigned before the view composes, because the view reads StringConstants.appSource during
    // its own composition.
    StringConstants.context = LocalContext.current
    MainTheme(darkTheme = true) {
        // The AppState is remembered so that recompositions of the preview reuse one instance
        // instead of building a new registry each time.
        TermsAndConditionsView(
            appState = remember { AppState(AppDependencyRegistry()) },
            darkMode = true,
        )
    }
}

//MARK: - Main Content

@Composable
fun TermsAndConditionsView(
    appState: AppState,
    darkMode: Boolean,
    viewModel: TermsAndConditionsViewModel = viewModel(),
) {
    // Dialog visibility and slide direction are composition state rather than view model state, so
    // they reset when the view leaves composition. slideDirection is 1 for forward and -1 for
    // backward; it starts at 1 and is set to -1 only by the top-bar back action.
    var showAlert by remember { mutableStateOf(false) }
    var showDeclineAlert by remember { mutableStateOf(false) }
    var slideDirection by remember { mutableStateOf(1) }
    val appSource = StringConstants.appSource
    // System back goes straight to onDecline, skipping the warning dialog that the Decline button
    // opens and leaving slideDirection unchanged.
    BackHandler { viewModel.onDecline(appState) }
    val errorId = viewModel.errorId
    // Keyed on errorId, so the effect reruns whenever the id changes, even if the message text is
    // unchanged. showAlert is set to whether errorMessage is non-empty at that moment, so an empty
    // message also closes the alert.
    LaunchedEffect(errorId) { viewModel.errorMessage.isNotEmpty().also { showAlert = it } }
    // Runs once, when the view first enters composition, and tells the view model to clear its
    // error id. The errorId effect above also starts on that first composition, with whatever id
    // is present then.
    LaunchedEffect(Unit) { viewModel.clearErrorId() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding()
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The back arrow exists only on ACCEPT_TERMS, and this callback repeats that check, so
            // a click on any other step does nothing.
            TopBarWithProgress(
                viewModel = viewModel,
                darkMode = darkMode,
                onBackClick = {
                    if (viewModel.currentStep == TermsAndConditionsViewModel.TermsAndConditionsStep.ACCEPT_TERMS) {
                        // Set before onDecline so that any step change that follows slides in the
                        // backward direction.
                        slideDirection = -1
                        viewModel.onDecline(appState)
                    }
                }
            )
            Spacer(modifier = Modifier.height(10.dp))
            // weight(1f) gives the animated step all the height left after the top bar and the
            // 10dp spacer.
            Box(modifier = Modifier.weight(1f)) {
                // The content lambda comes from stepContent in
                // ComposableSingletonsTermsAndConditionsViewKt, and AnimatedContent calls it with
                // each step value it displays.
                AnimatedContent(
                    targetState = viewModel.currentStep,
                    transitionSpec = {
                        if (slideDirection == 1) {
                            // slideDirection is read when the transition starts. With 1 on a
                            // 400px-wide box, new content starts at x=400 and slides to 0 while
                            // old content moves from 0 to -400. With -1 the signs flip, so new
                            // content enters from the left.
                            slideInHorizontally(initialOffsetX = { fullWidth -> fullWidth }) togetherWith
                                slideOutHorizontally(targetOffsetX = { fullWidth -> -fullWidth })
                        } else {
                            slideInHorizontally(initialOffsetX = { fullWidth -> -fullWidth }) togetherWith
                                slideOutHorizontally(targetOffsetX = { fullWidth -> fullWidth })
                        }},
                    label = "",
                    content = ComposableSingletonsTermsAndConditionsViewKt.stepContent
                )
            }
        }
        // Each button sits in its own full-size Box drawn after the Column, so the buttons overlay
        // the bottom of the step content rather than taking layout space. fillMaxWidth(0.5f) comes
        // before padding, so on a 400dp screen each button's 200dp slot includes its 20dp side and
        // bottom padding.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
            // Accept passes control to nextStep with the AppState; the view itself neither changes
            // step nor shows anything here.
            BrandedButton(
                title = "Accept",
                fontColor = MaterialTheme.colorScheme.onSecondary,
                action = { viewModel.nextStep(appState) },
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.5f)
                    .padding(end = 20.dp, bottom = 20.dp)
            )
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomStart) {
            // Decline only opens the warning dialog; the actual decline call happens from that
            // dialog.
            BrandedButton(
                title = "Decline",
                backgroundColor = MaterialTheme.colorScheme.surface,
                fontColor = MaterialTheme.colorScheme.onSecondary,
                action = { showDeclineAlert = true },
                modifier = Modifier
                    .fillMaxWidth(fraction = 0.5f)
                    .padding(start = 20.dp, bottom = 20.dp)
            )
        }
    }
    // Both dismissal and OK only clear the flag, and the message is read from the view model on
    // each composition while the dialog is open.
    if (showAlert) {
        BrandedAlertDialog(
            onDismissRequest = { showAlert = false },
            confirmButtonText = "OK",
            onConfirm = { showAlert = false },
            title = "Error",
            message = viewModel.errorMessage,
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }
    // OK just closes the prompt and keeps the user on the screen. Only the decline button calls
    // onDecline, and it hides the dialog first.
    if (showDeclineAlert) {
        BrandedPromptDialog(
            onDismissRequest = { showDeclineAlert = false },
            confirmButtonText = "OK",
            declineButtonText = "Decline & Sign Out",
            onConfirm = { showDeclineAlert = false },
            onDecline = {
                showDeclineAlert = false
                viewModel.onDecline(appState)
            },
            title = "Warning",
            message = "Using the $appSource app requires acceptance of these terms and conditions. If you have any questions regarding the terms and conditions, please send an email to support@company.example.",
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }
    // Emitted last, after the Box and both dialogs, and only while isLoading is true.
    if (viewModel.isLoading) BrandedLoadingView()
}

//MARK: - Top bar

@Composable
fun TopBarWithProgress(
    viewModel: TermsAndConditionsViewModel,
    darkMode: Boolean,
    onBackClick: () -> Unit,
) {
    // Stacks a row of back-arrow slot, centered logo and balancing spacer above a thin progress
    // bar.
    Column(modifier = Modifier) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // IconButton's default touch target is 48dp, which matches the 48dp spacer in the else
            // branch and the trailing spacer. Both sides therefore reserve the same width, and the
            // two weight(1f) spacers split the remainder evenly. This keeps the logo centered
            // whether or not the arrow shows.
            if (viewModel.currentStep == TermsAndConditionsViewModel.TermsAndConditionsStep.ACCEPT_TERMS) {
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.left_arrow),
                        contentDescription = "Back",
                        modifier = Modifier
                            .size(24.dp)
                            .background(
                                color = MaterialTheme.colorScheme.background,
                                shape = CircleShape
                            )
                            .padding(6.dp),
                        tint = MaterialTheme.colorScheme.onSecondary
                    )
                }
            } else {
                Spacer(modifier = Modifier.width(48.dp))
            }
            Spacer(modifier = Modifier.weight(1f))
            // The logo drawable is chosen from the darkMode argument, not from the system theme.
            Image(
                painter = painterResource(
                    id = if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo
                ),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.width(48.dp))
        }
        // Progress is fixed at 1f, so the bar is always drawn full.
        LinearProgressIndicator(
            progress = { 1f },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .padding(top = 0.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surface,
        )
    }
}

//MARK: - Step Content

@Composable
fun TermsAndConditionsStepContent(
    currentStep: TermsAndConditionsViewModel.TermsAndConditionsStep,
    verticalSpacing: Modifier = Modifier.height(20.dp)
) {
    // Only ACCEPT_TERMS has a branch here. Any other step value emits nothing from this when, so
    // only the trailing spacer follows.
    when (currentStep) {
        TermsAndConditionsViewModel.TermsAndConditionsStep.ACCEPT_TERMS -> {
            // After this title and the intro line, each section is a bold heading Text followed by
            // a body Text, with 8dp spacers between sections.
            Text(text = "Terms & Conditions", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Please review and accept the following terms and conditions.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Spacer(modifier = Modifier.height(16.dp))

            Text("Disclaimer of Liability", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsBoldSmall)
            Text(
                "Please read this disclaimer carefully before installing or using Acme's Tank Monitor (the \"Product\") and associated software applications (the \"Services\"). By installing or using the Products and Services, you agree to be bound by the terms and conditions set forth in this disclaimer.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text("Installation and Use", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsBoldSmall)
            Text(
                "The Product is designed for residential & commercial tanks only. It should be installed and operated in accordance with the provided instructions and guidelines. Any unauthorized modification or use of the Product may void the warranty and could result in damage to the Product or personal injury.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text("Safety Precautions", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsBoldSmall)
            Text(
                "Users are advised to follow all safety precautions and warnings provided in the product documentation. Failure to do so may result in electric shock, fire, or other hazards. The Acme is not liable for any injury, damage, or loss arising from the failure to adhere to safety guidelines.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text("Limited Warranty", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsBoldSmall)
            Text(
                "The Product is covered by a limited warranty as outlined in the accompanying warranty documentation. The warranty covers defects in materials and workmanship under normal use and conditions. It does not cover damage resulting from misuse, accidents, unauthorized repairs, or alterations.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text("Limitation of Liability", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsBoldSmall)
            // The embedded blank lines split this body into three paragraphs inside a single Text.
            Text(
                "Acme’s software, which includes mobile and desktop applications (“Services”), provides information (“Product Information”) about your Acme products, and connected peripherals (“Product Peripherals”). The types of Product Peripherals may change over time. Without limiting the scope of the above disclaimers, all Product Information is provided “as is” and “as available” for your convenience. Acme does not make any representations, warranties, or guarantees regarding the availability, accuracy, or reliability of Product Information, or that using Product Information, Services, or Products will ensure safety in your home.\n\nYou use all Product Information, Services, and Products at your own discretion and risk. Acme disclaims any liability for any loss, damage, or injury, including but not limited to damage to your wiring, fixtures, electrical system, home, Product, Product Peripherals, computer, mobile device, and all other items and pets in your home, arising from your use of Product Information, Services, or Products.\n\nProduct Information provided by the Services is not intended to replace direct methods of obtaining information. For example, notifications provided through the Services are not substitutes for audible and visible alerts in the home and on the Product, nor for third-party monitoring services that monitor alarm states.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text("Limitation of Damages", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsBoldSmall)
            Text(
                "In addition to the above disclaimers, Acme will not be responsible for any consequential, incidental, exemplary, or special damages, including but not limited to loss of data or loss of profits, resulting from, or related to this Limited Warranty or the Product. Acme's total cumulative liability arising from or related to this Limited Warranty, or the Product, shall not exceed the original purchase price paid by the buyer for the Product.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            Spacer(modifier = Modifier.height(8.dp))

            Text("Indemnification", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsBoldSmall)
            Text(
                "You agree to indemnify and hold the manufacturer, its affiliates, officers, directors, agents, and employees harmless from any claim or demand, including reasonable attorneys' fees, made by any third party due to or arising out of your use of the Product, your violation of these terms, or your violation of any rights of another.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularExtraSmall
            )
            // Leaves 300dp of empty space after the last section; the main view draws its Accept
            // and Decline buttons over the bottom of the screen.
            Spacer(modifier = Modifier.height(300.dp))
        }
    }
    // verticalSpacing is a whole Modifier, not a size, and this spacer gets it for every step. The
    // default gives 20dp of height, and a caller can pass any other modifier chain.
    Spacer(modifier = verticalSpacing)
}
