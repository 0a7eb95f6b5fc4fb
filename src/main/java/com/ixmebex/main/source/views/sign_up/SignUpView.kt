/*
 * Renders a multi-step sign-up wizard in Compose, driven by the current step held in
 * SignUpViewModel. SignUpView lays out a top bar with a progress bar, the animated form for the
 * current step, a bottom action button, an error or info dialog and a loading overlay. The Next
 * button checks the current step and then moves forward. The system back gesture and the top-bar
 * arrow move backward. A local direction value picks which way the slide animation runs.
 * SignUpStepContent picks the fields for each step and binds every input to a view model property,
 * so typed values stay in the view model when the step changes.
 */
package com.ixmebex.main.source.views.sign_up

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
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imeNestedScroll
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
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.RegionProvider
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep.ENTER_ADDRESS
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep.ENTER_PASSWORD
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep.ENTER_USER_INFO
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep.ENTER_VERIFICATION
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel.SignUpStep.SIGNUP_SUCCESS
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

/**
 * Hosts the whole wizard and owns two pieces of local UI state: whether the dialog is open and
 * which way steps slide. Everything else it reads from or writes to viewModel, which defaults to
 * the composition's scoped instance, so recompositions keep the same view model.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SignUpView(
    appState: AppState,
    darkMode: Boolean,
    viewModel: SignUpViewModel = viewModel()
) {
    // Set to true when the view model reports an error through errorId with a non-empty message,
    // or when Next fails validation. Only the dialog's dismiss and confirm callbacks set it back
    // to false.
    var showAlert by remember { mutableStateOf(false) }
    // Always written just before a step change. AnimatedContent reads it inside transitionSpec
    // when currentStep changes, so the value set here decides the slide direction of that
    // transition.
    var direction by remember { mutableStateOf(1) } // 1 = forward, -1 = backward
    // This call sits in the composable body rather than in an effect, so it runs on every
    // recomposition of SignUpView, not just the first.
    viewModel.initializePrefManager(appState.preferencesManager)
    // Intercepts the system back gesture while this screen is composed. Unlike the top-bar arrow,
    // it has no SIGNUP_SUCCESS check, so it calls previousStep from every step.
    BackHandler(onBack = {
        direction = -1
        viewModel.previousStep(appState, appState.preferencesManager)
    })

    // Keyed on errorId, so the effect restarts only when the view model changes that id. It then
    // opens the dialog only if errorMessage is non-empty. A changed message under the same id does
    // not reopen it.
    LaunchedEffect(viewModel.errorId) { showAlert = (viewModel.errorMessage.isNotEmpty()) }
    // The Unit key makes this run once, when SignUpView enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) { viewModel.clearErrorId() }
    // imePadding shrinks the content area by the keyboard's height, so the bottom button stays
    // above the on-screen keyboard.
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Stacks three parts from top to bottom: the top bar, a weighted area for the step
        // content, and the action button pinned below it.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The arrow does nothing on SIGNUP_SUCCESS, so a finished sign-up cannot be walked
            // back from the top bar. direction is set first so the backward slide is in place
            // before the step changes.
            TopBarWithProgress(darkMode, currentStep = viewModel.currentStep, onBackClick = {
                if (viewModel.currentStep != SIGNUP_SUCCESS) {
                    direction = -1
                    viewModel.previousStep(appState, appState.preferencesManager)
                }
            })
            Spacer(modifier = Modifier.height(10.dp))
            // weight(1f) gives this box all height left after the top bar and button.
            // imeNestedScroll links the list's scrolling to the keyboard insets.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .imeNestedScroll()
            ) {
                // Animates between steps whenever viewModel.currentStep changes. The lambda's step
                // parameter is the step being shown, which can differ from currentStep while an
                // old step is sliding out.
                AnimatedContent(
                    targetState = viewModel.currentStep,
                    transitionSpec = {
                        if (direction == 1) {
                            // Forward: the new step enters from its full width to the right and
                            // the old one leaves by its full width to the left. For a 1080 px wide
                            // box, the new step starts at x=1080 and the old one ends at x=-1080.
                            slideInHorizontally(initialOffsetX = { it }) togetherWith
                                    slideOutHorizontally(targetOffsetX = { -it })
                        } else {
                            // Backward mirrors the forward case: the new step enters from the left
                            // at -width and the old step exits to the right.
                            slideInHorizontally(initialOffsetX = { -it }) togetherWith
                                    slideOutHorizontally(targetOffsetX = { it })
                        }
                    },
                    label = "",
                ) { step ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Theme.Spacing.medium)
                            .padding(bottom = Theme.Spacing.small),
                        contentPadding = PaddingValues(top = 10.dp, bottom = 60.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The whole step is emitted as a single lazy item, so the LazyColumn adds
                        // scrolling rather than lazy loading. The 60 dp bottom content padding
                        // plus each step's trailing 300 dp spacer leave room to scroll the last
                        // field up.
                        item {
                            SignUpStepContent(viewModel, step)
                        }
                    }
                }
            }
            // Every step except SIGNUP_SUCCESS shows Next. The success step swaps it for Login.
            if (viewModel.currentStep != SIGNUP_SUCCESS) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomEnd) {
                    // Next advances only if validateCurrentStep returns true. Otherwise it opens
                    // the dialog, which shows whatever errorMessage the view model holds at that
                    // moment.
                    BrandedButton(
                        title = "Next",
                        action = {
                            if (viewModel.validateCurrentStep()) {
                                // Set before nextStep so the transition triggered by the new step
                                // slides forward.
                                direction = 1
                                viewModel.nextStep(appState)
                            }
                            else {
                                // This opens the dialog directly instead of waiting for an errorId
                                // change, so a failed check shows the dialog even if errorId stays
                                // the same.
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
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomEnd) {
                    // On the success step, this button's only action is handing navigation to the
                    // view model with the app state.
                    BrandedButton(
                        title = "Login",
                        action = { viewModel.navigateToLogin(appState) },
                        modifier = Modifier
                            .fillMaxWidth(0.5f)
                            .padding(end = 20.dp, bottom = 20.dp)
                    )
                }
            }
        }
    }
    // Drawn outside the Box so it does not take part in the column layout. The title is "Error"
    // unless isInfoMessage is set.
    if (showAlert) {
        var dialogTitle = "Error"
        if (viewModel.isInfoMessage) { dialogTitle = "Info" }
        // Both dismiss and confirm close the dialog and reset isInfoMessage to false, so the next
        // dialog shows as "Error" unless the view model sets the flag again.
        BrandedAlertDialog(
            onDismissRequest = {
                showAlert = false
                viewModel.isInfoMessage = false
                        },
            confirmButtonText = "OK",
            onConfirm = {
                showAlert = false
                viewModel.isInfoMessage = false
            },
            title = dialogTitle,
            message = viewModel.errorMessage,
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        )
    }
    // Composed after the form and dialog, so while isLoading is true the loading view is placed
    // above them.
    if (viewModel.isLoading) {
        BrandedLoadingView()
    }
}


/**
 * Draws the back arrow, the centered logo and a progress bar for the given step. It holds no state
 * and only reports arrow taps through onBackClick.
 */
@Composable
fun TopBarWithProgress(
    darkMode: Boolean,
    currentStep: SignUpStep,
    onBackClick: () -> Unit
) {
    // The progress fraction comes from currentStep.progress(). It is passed as a lambda, so the
    // indicator reads it when drawing rather than when composing.
    Column(modifier = Modifier) {
        // Back button row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the arrow only calls onBackClick. Any check against the current step is up
            // to the caller.
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                    tint = MaterialTheme.colorScheme.onBackground
                )
            }
            // This weighted spacer and the one after the logo share the free width equally, so the
            // logo sits midway between the arrow and the trailing 48 dp spacer.
            Spacer(Modifier.weight(1f))
            // darkMode picks between the dark and light logo drawables. The image is 60 dp tall,
            // and that height sets the height of the row.
            Image(
                painter = painterResource(if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )
            Spacer(Modifier.weight(1f))
            // A fixed 48 dp spacer on the right balances the back button on the left, so the logo
            // is centered across the full row and not just the space after the arrow.
            Spacer(Modifier.width(48.dp))
        }

        // Progress bar row
        LinearProgressIndicator(
            progress = { currentStep.progress() },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .padding(top = 0.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = colorResource(R.color.light_gray),
        )
    }

}

/**
 * Emits the fields for one step straight into the caller's scope, with no container of its own.
 * Each input reads a view model property and writes it back on change. verticalSpacing is a
 * Modifier reused for most gaps between fields.
 */
@Composable
fun SignUpStepContent(
    viewModel: SignUpViewModel,
    currentStep: SignUpStep,
    verticalSpacing: Modifier = Modifier.height(20.dp)
) {
    // Any step not matched below falls to the empty else branch and renders only the final spacer.
    when (currentStep) {
        ENTER_USER_INFO -> {
            androidx.compose.material3.Text(
                text = "Enter Account Info",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsBoldTall,

                )
            androidx.compose.material3.Text(
                "Please enter the following information.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Spacer(verticalSpacing)
            // The link appears only once the view model has marked a confirmation code as sent.
            if (viewModel.confirmationCodeSent) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Sets currentStep directly, skipping validateCurrentStep and nextStep. It
                    // does not touch direction, so the slide uses whatever direction was last set.
                    TextButton(
                        onClick = { viewModel.currentStep = ENTER_VERIFICATION },
                        shape = RectangleShape,
                        contentPadding = PaddingValues(start = 0.dp)
                    ) {
                        Text(
                            text = "Already have a verification code?",
                            color = colorResource(R.color.info_blue),
                            style = Theme.Fonts.poppinsRegularMid
                        )
                    }
                }
            }
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "First Name",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                title = "First Name",
                text = viewModel.userFirst,
                onValueChange = { viewModel.userFirst = it },
                capitalization = KeyboardCapitalization.Words
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Last Name",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                title = "Last Name",
                text = viewModel.userLast,
                onValueChange = { viewModel.userLast = it },
                capitalization = KeyboardCapitalization.Words
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Country",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // Picking a country clears userState and userPhone. The region list and the phone
            // country code both depend on the country, so old values from the previous country are
            // not carried over.
            BrandedFields.DropDownInput(
                title = "Country",
                text = viewModel.userCountry,
                options = CountryProvider.allCountries(),
                onValueChange = {
                    viewModel.userCountry = it
                                viewModel.userState = ""
                                viewModel.userPhone = ""
                },
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
            text = "Phone Number",
            color = MaterialTheme.colorScheme.primary,
            style = Theme.Fonts.poppinsMediumMid
            )
            // The country code is looked up again from userCountry on each recomposition, so it
            // follows the dropdown as soon as the country changes.
            BrandedFields.PhoneNumberInput(
                title = "Phone Number",
                text = viewModel.userPhone,
                onValueChange = { viewModel.userPhone = it },
                countryCode = CountryProvider.getCountryCode(viewModel.userCountry)
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Email",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                title = "Email",
                text = viewModel.userEmail,
                onValueChange = { viewModel.userEmail = it },
                isEmail = true,
                keyboardDone = true
            )
            // A 300 dp tail gives the list extra scroll room so the last fields can be lifted
            // above the keyboard and the Next button.
            Spacer(Modifier.height(300.dp))
        }
        ENTER_ADDRESS -> {
            androidx.compose.material3.Text(
                text = "Enter Address",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsBoldTall
            )
            androidx.compose.material3.Text(
                "Please enter your primary address.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Street Address",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                title = "Street Address",
                text = viewModel.userStreet,
                onValueChange = { viewModel.userStreet = it },
                capitalization = KeyboardCapitalization.Words
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "City",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                title = "City",
                text = viewModel.userCity,
                onValueChange = { viewModel.userCity = it },
                capitalization = KeyboardCapitalization.Words,
                keyboardDone = true
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "State",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // Options come from the country chosen on the first step. Because changing the country
            // resets userState, the selected value comes from the current country's list unless
            // userState is set elsewhere.
            BrandedFields.DropDownInput(
                title = "State or Province",
                text = viewModel.userState,
                options = RegionProvider.getRegionsForCountry(viewModel.userCountry),
                onValueChange = { viewModel.userState = it },
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Zip",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // Characters capitalization asks the keyboard for upper case, which suits postal codes
            // that contain letters.
            BrandedFields.TextInput(
                title = "Zip Code",
                text = viewModel.userZip,
                onValueChange = { viewModel.userZip = it },
                capitalization = KeyboardCapitalization.Characters,
                keyboardDone = true
            )
            Spacer(Modifier.height(300.dp))
        }
        ENTER_PASSWORD -> {
            androidx.compose.material3.Text(
                text = "Create Password",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsBoldTall
            )
            androidx.compose.material3.Text(
                "Please create and confirm your account password.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Password Requirements: ",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            // These requirement lines are only text. No password rule is checked in this view.
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                androidx.compose.material3.Text(
                    "• 8 characters long",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
                androidx.compose.material3.Text(
                    "• 1 uppercase letter",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
                androidx.compose.material3.Text(
                    "• 1 number",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
                androidx.compose.material3.Text(
                    "• 1 special character",
                    color = MaterialTheme.colorScheme.onSecondary,
                    style = Theme.Fonts.poppinsRegularMid
                )
            }
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Create Password",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // Both password fields are marked secure. Comparing them is left to the view model's
            // validation when Next is pressed.
            BrandedFields.TextInput(
                title = "Password",
                text = viewModel.password,
                onValueChange = { viewModel.password = it },
                isSecure = true
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Confirm Password",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            BrandedFields.TextInput(
                title = "Confirm Password",
                text = viewModel.confirmPassword,
                onValueChange = { viewModel.confirmPassword = it },
                isSecure = true,
                keyboardDone = true
            )
            Spacer(Modifier.height(300.dp))
        }
        ENTER_VERIFICATION -> {
            androidx.compose.material3.Text(
                text = "Verify Email",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsBoldTall
            )
            // The address is read from userEmail at composition time, so it shows whatever was
            // entered on the first step.
            androidx.compose.material3.Text(
                "A verification code has been sent to ${viewModel.userEmail}.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            androidx.compose.material3.Text(
                "Please check your inbox for an email from the ${StringConstants.appSource} App. If you don't see the email containing your verification code, please check your spam.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                text = "Verification Code",
                color = MaterialTheme.colorScheme.primary,
                style = Theme.Fonts.poppinsMediumMid
            )
            // The code is kept in viewModel.verificationCode as entered, and Next then checks it
            // through validateCurrentStep like any other step.
            BrandedFields.NumberInput(
                title = "Verification Code",
                text = viewModel.verificationCode,
                onValueChange = { viewModel.verificationCode = it },
                keyboardDone = true
            )
            Spacer(Modifier.height(30.dp))
            Row(
                Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(Modifier.weight(1f))
                // Weighted spacers on both sides center this button in the row. Tapping it only
                // calls resendVerificationCode, and the step does not change.
                TextButton(
                    onClick = { viewModel.resendVerificationCode() }
                ) {
                    Text(
                        text = "Resend Verification Code",
                        color = colorResource(R.color.info_blue),
                        style = Theme.Fonts.poppinsBoldMid
                    )
                }
                Spacer(Modifier.weight(1f))
            }
            Spacer(Modifier.height(300.dp))
        }
        // The success step has no inputs. The bottom Login button shown for this step is the way
        // forward.
        SIGNUP_SUCCESS -> {
            Image(
                painter = painterResource(R.drawable.icon_success),
                contentDescription = "Success Icon",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(verticalSpacing)
            androidx.compose.material3.Text(
                "You have successfully created an account on the ${StringConstants.appSource} app. Press the button below to return to the login page.",
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsRegularMid
            )
            Spacer(verticalSpacing)
        }
        else -> {}
    }
    // Runs after every branch, including the empty else, so each step ends with one more
    // verticalSpacing gap.
    Spacer(verticalSpacing)
}



@Preview(name = "Sign Up")
@Composable
fun SignUpViewPreview() {
    // Gives StringConstants the preview's context from LocalContext before the theme is composed.
    StringConstants.context = LocalContext.current
    MainTheme(darkTheme = true) {
    }
}
