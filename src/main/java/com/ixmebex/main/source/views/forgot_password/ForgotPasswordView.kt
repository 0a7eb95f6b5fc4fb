/*
 * Drives a multi-step password-reset screen whose content, progress bar and bottom button all
 * follow ForgotPasswordViewModel.currentStep, so moving between steps happens only through the
 * view model's nextStep and previousStep calls. ForgotPasswordView owns two pieces of local UI
 * state: a slide direction, which it sets before each step change so the step animation moves the
 * right way, and an alert flag fed by failed validation and by changes to errorId.
 * TopBarWithProgress turns the step into a back arrow, a centred logo and a progress bar.
 * ForgotPasswordStepContent picks the fields and text for each step and writes user input straight
 * into the view model.
 */
package com.ixmebex.main.source.views.forgot_password

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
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
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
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
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.forgot_password.ForgotPasswordViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

/**
 * Hosts the whole flow. appState is passed through to the view model for back and login
 * navigation, and darkMode only picks the logo variant.
 */
@Composable
fun ForgotPasswordView(
    appState: AppState,
    darkMode: Boolean,
    viewModel: ForgotPasswordViewModel = viewModel()
) {
    // Set true either when errorId changes with a non-empty errorMessage, or when the Next
    // button's validation fails; both dialog callbacks set it back to false.
    var showAlert by remember { mutableStateOf(false) }
    // Slide direction: 1 means forward and -1 means back. It stays at its last value between
    // changes, so every path that changes the step must set it first.
    var direction by remember { mutableStateOf(1) }

    // Handles the system back gesture on every step, including the success step, and animates the
    // move back in reverse.
    BackHandler {
        direction = -1
        viewModel.previousStep(appState)
    }

    // Show error if needed
    LaunchedEffect(viewModel.errorId) {
        // The effect restarts whenever errorId changes, and also runs once on first composition;
        // an empty errorMessage never opens the dialog from here.
        showAlert = viewModel.errorMessage.isNotEmpty()
    }

    // Runs once when the view first enters composition, because its key Unit never changes.
    LaunchedEffect(Unit) {
        viewModel.clearErrorId()
    }

    // The outer Box stacks the content, the bottom button overlay and any dialog or loading view
    // on top of one another; imePadding shrinks it while the keyboard is open.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding()
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // The top bar's back arrow does nothing on the success step, so after a reset the
            // Login button is the visible way out.
            TopBarWithProgress(
                darkMode = darkMode,
                currentStep = viewModel.currentStep,
                onBackClick = {
                    if (viewModel.currentStep != ForgotPasswordViewModel.ForgotPasswordStep.FORGOT_PASSWORD_SUCCESS) {
                        direction = -1
                        viewModel.previousStep(appState)
                    }
                }
            )
            Spacer(modifier = Modifier.height(10.dp))

            // weight(1f) gives the step content all the height left after the top bar and the 10dp
            // spacer.
            Box(modifier = Modifier.weight(1f)) {
                // AnimatedContent animates each time currentStep changes, and transitionSpec reads
                // direction at that moment, so direction has to be set before the step changes.
                AnimatedContent(
                    targetState = viewModel.currentStep,
                    transitionSpec = {
                        if (direction == 1) {
                            // Forward: the new step enters from a full width to the right (offset
                            // it) and the old one leaves a full width to the left (-it).
                            slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
                        } else {
                            // Back: the same offsets mirrored, so the new step comes in from the
                            // left and the old one leaves to the right.
                            slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
                        }
                    }, label = ""
                ) { currentStep ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Theme.Spacing.medium)
                            .padding(bottom = Theme.Spacing.small),
                        contentPadding = PaddingValues(top = 10.dp, bottom = 60.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each step is a single lazy item, so the whole step scrolls as one unit.
                        // The 60dp bottom content padding leaves scroll room below it, level with
                        // the overlaid button.
                        item {
                            ForgotPasswordStepContent(
                                viewModel = viewModel, currentStep = currentStep
                            )
                        }
                    }
                }
            }
        }

        // The button is overlaid at BottomEnd of the outer Box instead of sitting in the Column,
        // so it stays in place while the content scrolls under it.
        if (viewModel.currentStep != ForgotPasswordViewModel.ForgotPasswordStep.FORGOT_PASSWORD_SUCCESS) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                BrandedButton(
                    title = "Next", action = {
                        if (viewModel.validateCurrentStep()) {
                            direction = 1
                            viewModel.nextStep()
                        } else {
                            showAlert = true
                        }
                    }, modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .padding(end = 20.dp, bottom = 20.dp)
                )
            }
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // The success step swaps Next for Login, which hands appState to the view model to
                // navigate away.
                BrandedButton(
                    title = "Login", action = {
                        viewModel.navigateToLogin(appState)
                    }, modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .padding(end = 20.dp, bottom = 20.dp)
                )
            }
        }
    }

    if (showAlert) {
        // isInfoMessage only chooses the dialog title, and both callbacks reset it, so the next
        // dialog shows "Error" unless the view model sets it again.
        val type = if (viewModel.isInfoMessage) "Info"
        else "Error"

        // Both the dismiss and the confirm callbacks do the same thing, so closing the dialog
        // either way clears the alert and the info flag.
        BrandedAlertDialog(
            {
                showAlert = false
                viewModel.isInfoMessage = false
            },
            "OK",
            {
                showAlert = false
                viewModel.isInfoMessage = false
            },
            type,
            viewModel.errorMessage,
            MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }

    // Composed last, so it draws above both the content and the dialog while isLoading is true.
    if (viewModel.isLoading) {
        BrandedLoadingView()
    }
}

/**
 * Stateless. It shows the progress of the step it is given and leaves the back behaviour to the
 * caller's lambda.
 */
@Composable
fun TopBarWithProgress(
    darkMode: Boolean,
    currentStep: ForgotPasswordViewModel.ForgotPasswordStep,
    onBackClick: () -> Unit
) {
    Column {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium)
        ) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = MaterialTheme.colorScheme.onBackground)
            }

            // The two weighted spacers split the free width evenly. The fixed 48dp spacer after
            // them balances the back button, so the logo sits centred across the row.
            Spacer(modifier = Modifier.weight(1f))

            Image(
                painter = painterResource(if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                contentDescription = "Sample Logo",
                modifier = Modifier.height(60.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            Spacer(modifier = Modifier.width(48.dp))
        }

        // Progress Bar
        LinearProgressIndicator(
            progress = { currentStep.progress() },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .padding(top = 0.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surface,
        )
    }
}

/**
 * verticalSpacing is a Modifier, not a size, and is reused as the height of every spacer between
 * groups. It defaults to 20dp.
 */
@Composable
fun ForgotPasswordStepContent(
    viewModel: ForgotPasswordViewModel, currentStep: ForgotPasswordViewModel.ForgotPasswordStep,
    verticalSpacing: Modifier = Modifier.height(20.dp)
) {

    when (currentStep) {
        ForgotPasswordViewModel.ForgotPasswordStep.ENTER_USER_EMAIL -> {
            Text(
                text = "Forgot Password",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsBoldTall
            )
            Text(
                text = "Please enter your account's email address.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )

            Spacer(verticalSpacing)

            Text(
                text = "Email",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // Typing writes straight to viewModel.userEmail, and the next step's text shows that
            // same value back to the user.
            BrandedFields.TextInput(
                "Email",
                viewModel.userEmail, { viewModel.userEmail = it }, false, true, keyboardDone = true)

            Spacer(Modifier.height(300.dp))
        }

        ForgotPasswordViewModel.ForgotPasswordStep.ENTER_VERIFICATION_AND_PASSWORD -> {
            Text(
                text = "Verify Email & Reset Password",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsBoldTall
            )
            Text(
                text = "A verification code has been sent to ${viewModel.userEmail}.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularSmall
            )

            Text(
                text = "Please check your inbox for an email from the ${StringConstants.appSource} App. If you don't see the email containing your verification code, please check your spam.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularSmall
            )
            // Asks the view model for a new code without changing the step or the direction.
            TextButton(
                onClick = {
                    viewModel.sendNewCode()
                    },
                contentPadding = PaddingValues(start = 0.dp)
            ) {
                Text("Resend Verification Code", color = colorResource(R.color.info_blue), style = Theme.Fonts.poppinsBoldMid)
            }

            Text(
                text = "Verification Code",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // The code, password and confirmation fields all write straight into the view model;
            // checking them is left to validateCurrentStep when Next is pressed.
            BrandedFields.NumberInput(
                "Verification Code",
                viewModel.verificationCode, { viewModel.verificationCode = it }, keyboardDone = true
            )

            Spacer(verticalSpacing)

            Text(
                text = "Please reset and confirm your account password.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )

            Spacer(verticalSpacing)

            // These requirement lines are static text only; nothing here checks the typed password
            // against them.
            Text(
                text = "Password Requirements: ",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(
                    text = "• 8 characters long",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
                Text(
                    text = "• 1 uppercase letter",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
                Text(
                    text = "• 1 number",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
                Text(
                    text = "• 1 special character",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
            }

            Spacer(verticalSpacing)

            Text(
                text = "New Password",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                "Password",
                viewModel.password, { viewModel.password = it }, true
            )
            Spacer(verticalSpacing)
            Text(
                text = "Confirm Password",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                "Confirm Password",
                viewModel.confirmPassword, { viewModel.confirmPassword = it }, true, keyboardDone = true
            )

            Spacer(Modifier.height(300.dp))
        }

        // Shows only the icon and the message; the Login button for this step comes from
        // ForgotPasswordView.
        ForgotPasswordViewModel.ForgotPasswordStep.FORGOT_PASSWORD_SUCCESS -> {

            Image(
                painter = painterResource(R.drawable.icon_success),
                contentDescription = "Success Icon",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentScale = ContentScale.Fit
            )

            Spacer(modifier = verticalSpacing)
            Text(
                text = "You have successfully reset your password on the ${StringConstants.appSource} app. Press the button below to return to the login page.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Spacer(verticalSpacing)
        }

        else -> {

        }
    }
    // Added after every step, including the empty else branch.
    Spacer(modifier = verticalSpacing)
}

/**
 * Renders the flow in dark mode with a fresh AppState built from AppDependencyRegistry, so the
 * dark logo variant is shown.
 */
@Preview(showBackground = true, device = "spec:parent=Pixel 4")
@Composable
fun ForgotPasswordViewPreview() {
    // Assigned before MainTheme and the view are composed, so StringConstants holds the preview's
    // context while the step text reads StringConstants.appSource.
    StringConstants.context = LocalContext.current
    MainTheme(darkTheme = true) {
        ForgotPasswordView(AppState(AppDependencyRegistry()), true)
    }
}
