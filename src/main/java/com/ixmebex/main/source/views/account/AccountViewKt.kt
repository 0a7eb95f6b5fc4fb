/*
 * Builds the account screen as a step-by-step flow driven by AccountViewModel. AccountView lays
 * out a top bar with a progress bar, an animated step area and a bottom action button.
 * AccountStepContent renders the body for whichever AccountStep is current. The view model holds
 * the shared state: currentStep, direction, the editable user fields, errorId and errorMessage,
 * and isLoading, and the composables read and write it directly. Each call here to nextStep or
 * previousStep first sets direction, because the slide animation reads direction at the moment the
 * step changes. Validation failures and model errors both appear in one alert dialog, and
 * isLoading shows a loading overlay.
 */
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
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.MainActivity
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.resources.theme.BrandedSlideButton
import com.ixmebex.main.source.services.PreferencesManager
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.RegionProvider
import kotlinx.coroutines.launch

/**
 * Hosts the whole account flow. The model parameter defaults to viewModel(), so the instance is
 * scoped to the nearest ViewModelStoreOwner and keeps its step and field values across
 * recompositions; a caller may pass its own instance instead. appState goes to every step change
 * and to the step content, which reads the saved user data from appState.userModel.
 */
@Composable
fun AccountView(
    appState: AppState,
    darkMode: Boolean,
    model: AccountViewModel = viewModel()
) {

    // Local flag for the error dialog. It is set in two places: the errorId effect below, and each
    // bottom button when validateCurrentStep() returns false. Both dialog callbacks clear it, so
    // the dialog stays open until the user dismisses or confirms it.
    var showAlert by remember { mutableStateOf(false) }

    // Intercepts the system back press while this screen is composed and handles it the same way
    // as the top bar's back arrow. It sets direction to -1 first, so the outgoing step slides
    // right and the incoming one enters from the left, then calls previousStep.
    BackHandler {
        model.direction = -1
        model.previousStep(appState)
    }

    // Keyed on errorId, so it runs again whenever the model changes that id, even if the message
    // text has not changed. The dialog opens only when errorMessage is non-empty; an empty message
    // sets the flag to false. A later error with a new id can therefore reopen a dialog the user
    // already dismissed.
    LaunchedEffect(model.errorId) {
        showAlert = model.errorMessage.isNotEmpty()
    }

    // The Unit key never changes, so clearErrorId() runs once each time the screen enters
    // composition and not on recomposition. If that call changes errorId, the effect above runs
    // again with the new key.
    LaunchedEffect(Unit) {
        model.clearErrorId()
    }

    // Root container. imePadding() shrinks the content area while the soft keyboard is open, so
    // the edit fields and the bottom button stay above it. Children are stacked: the Column holds
    // the flow, and the step button Box declared after it is drawn on top.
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
            // Top bar and progress row. Its back callback repeats the BackHandler steps, so both
            // back routes animate the same way.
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

            // weight(1f) gives the animated step area all the height left below the top bar and
            // spacer. This gives the LazyColumn inside a bounded height to scroll in.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // Animates between steps keyed on model.currentStep. transitionSpec is evaluated
                // when the target step changes and reads model.direction at that moment. With
                // direction 1, the new step enters from the right edge (offset +fullWidth) and the
                // old one leaves to the left (-fullWidth). Any other value, including -1, mirrors
                // this. The content lambda receives the step to draw, so during a transition the
                // outgoing and incoming steps each render their own body.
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
                        // Each listed step becomes a single lazy item that holds the entire step
                        // body, so the whole form scrolls as one unit. A step not listed produces
                        // an empty list. The 60dp bottom content padding, plus the 300dp spacer
                        // every step body ends with, lets the last rows scroll clear of the button
                        // overlaid at the bottom right.
                        when (step) {
                            AccountViewModel.AccountStep.VIEW_ACCOUNT_INFO -> {
                                item {
                                    AccountStepContent(appState = appState, viewModel = model, currentStep = step)
                                }
                            }

                            AccountViewModel.AccountStep.EDIT_ACCOUNT_INFO -> {
                                item {
                                    AccountStepContent(appState = appState, viewModel = model, currentStep = step)
                                }
                            }

                            AccountViewModel.AccountStep.ENTER_VERIFICATION -> {
                                item {
                                    AccountStepContent(appState = appState, viewModel = model, currentStep = step)
                                }
                            }

                            AccountViewModel.AccountStep.UPDATE_SUCCESS -> {
                                item {
                                    AccountStepContent(appState = appState, viewModel = model, currentStep = step)
                                }
                            }

                            // The delete step is also drawn in this list. Its Cancel and slide
                            // buttons are inside the step body, because the overlay below draws no
                            // button for it.
                            AccountViewModel.AccountStep.DELETE_ACCOUNT -> {
                                item {
                                    AccountStepContent(appState = appState, viewModel = model, currentStep = step)
                                }
                            }

                            else -> { }
                        }
                    }
                }
            }
        }

        // Chooses the bottom-right action button from the current step. The button is drawn over
        // the list because it comes after the Column inside the root Box, and it takes half the
        // width with a 20dp inset. Each button follows the same pattern: validateCurrentStep()
        // gates the move, and direction is set to 1 for a forward slide. On failure, the error
        // dialog opens with whatever errorMessage the model holds at that moment.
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
                                model.direction = 1
                                // Only the Edit button calls updateViewModel, and it does so
                                // before nextStep. Whatever it writes to the model is therefore in
                                // place when the edit fields first read viewModel.userFirst and
                                // the other bound properties.
                                model.updateViewModel(appState)
                                model.nextStep(appState)
                            } else {
                                // Opens the dialog directly instead of going through errorId, so
                                // the dialog shows the message the model holds right after
                                // validation.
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
                    // Save goes through the same validation gate without calling updateViewModel,
                    // and nextStep decides which step follows.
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
                    // The code typed in the verification body is stored in
                    // viewModel.verificationCode, where validateCurrentStep and nextStep can read
                    // it when this button is pressed.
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
                    // Return is still gated by validateCurrentStep and uses a forward slide
                    // (direction 1), whichever step nextStep picks from here.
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
            // Draws no overlay button for the delete step, so nothing here overlaps the Cancel and
            // slide buttons in its body.
            AccountViewModel.AccountStep.DELETE_ACCOUNT -> { }
            else -> { }
        }
    }

    // Dismiss and confirm only close the dialog. Neither clears errorMessage or errorId, so the
    // same text appears again if showAlert is set while the message is unchanged. The dialog
    // background is the theme background at 90% opacity.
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

    // Shown while model.isLoading is true. The delete slide button sets it to true before
    // launching deleteAccountStep, and this view never sets it back to false itself.
    if (model.isLoading) {
        BrandedLoadingView()
    }
}

/**
 * Stacks the titled top bar above a row with a "Progress" label and a rounded bar, both read from
 * the same view model that drives the steps.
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
    // Converts to Float before dividing, so the result is a fraction and not a truncated integer.
    // For example, getStepNumber() returning 2 with getTotalSteps() returning 4 gives 0.5, and a
    // step number equal to the total fills the bar. A total of zero gives NaN or Infinity rather
    // than throwing.
    val progress = currentStepIndex.toFloat() / totalSteps.toFloat()

    Column {
        // Title and back arrow come from TopBarWithOptional. onBackClick is passed through
        // unchanged, so the caller decides the direction and the step change.
        TopBarWithOptional(
            appState = appState,
            darkMode = darkMode,
            title = "Account",
            optional = true,
            viewModel = viewModel,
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

            // The progress lambda returns the value computed in this composition. The bar is 10dp
            // tall with rounded ends and fills the row width left after the label.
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


// Renders the content for the given account step.
@Composable
fun AccountStepContent(
    appState: AppState,
    viewModel: AccountViewModel,
    currentStep: AccountViewModel.AccountStep,
    verticalSpacing: Modifier = Modifier.height(20.dp)
) {
    // userData, emailState and pushState are built anew on every composition from appState. The
    // info rows therefore always show the currently saved values, while the edit step binds to the
    // view model's editable copies instead.
    val userData = mutableStateOf(appState.userModel.userData)
    val emailState = mutableStateOf("")
    val pushState = mutableStateOf("")

    // Null when the composition's context is not a MainActivity, for example in a preview. The
    // push switch then makes no permission call, because every such call goes through activity?.
    val activity = LocalContext.current as? MainActivity
    // The saved flags are nullable. Only an explicit true shows "Active", so both false and null
    // show "Inactive".
    emailState.value = if (userData.value.userNotificationsEmail == true) "Active" else "Inactive"
    pushState.value = if (userData.value.userNotificationsPush == true) "Active" else "Inactive"

    // Selects the body for the given step. Each branch emits its children directly into the
    // calling lazy item and ends with a 300dp spacer that adds scroll room beneath the content.
    when(currentStep) {
        AccountViewModel.AccountStep.VIEW_ACCOUNT_INFO -> {
            Text(
                text = "Account Info",
                style = Theme.Fonts.poppinsBoldTall,
                color = MaterialTheme.colorScheme.primary
            )
            // Each info row puts its label on the left and uses a weighted spacer to push the
            // value to the right edge. Rows are separated by 20dp vertical padding and a divider.
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Name:",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.weight(1f))
                // Joins first and last name with a space, using empty text for a missing part.
                // With both parts missing, it renders a single space.
                Text(
                    "${userData.value.userFirst ?: ""} ${userData.value.userLast ?: ""}",
                    style = Theme.Fonts.poppinsMediumMid ,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            HorizontalDivider()
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Email:",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = userData.value.userEmail ?: "",
                    style = Theme.Fonts.poppinsMediumSmall,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            HorizontalDivider()
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Phone:",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.weight(1f))
                // A missing phone number is passed to formatPhoneNumber as an empty string, and
                // its output is shown as it is returned.
                Text(
                    text = viewModel.formatPhoneNumber(userData.value.userPhone ?: ""),
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            HorizontalDivider()
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Address: ",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.weight(1f))
                // Renders a centered three-line address: street; then city and state separated by
                // a comma; then country and zip.
                Text(
                    text = "${userData.value.userStreet ?: ""}\n" +
                            "${userData.value.userCity ?: ""}, ${userData.value.userState ?: ""}\n" +
                            "${userData.value.userCountry ?: ""} ${userData.value.userZip}",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center
                )
            }
            HorizontalDivider()
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Email Notifications: ",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = emailState.value,
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            HorizontalDivider()
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Push Notifications:",
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = pushState.value,
                    style = Theme.Fonts.poppinsMediumMid,
                    color = MaterialTheme.colorScheme.primary
                )
            }
            Spacer(modifier = Modifier.height(300.dp))
        }
        AccountViewModel.AccountStep.EDIT_ACCOUNT_INFO -> {
            // Edit form. Each input is bound to a property on the view model: the field shows the
            // property, and onValueChange writes the new text straight back, so Compose redraws
            // the field from the model. Nothing is saved here; the Save button in AccountView
            // validates and advances.
            Text(
                text = "Edit Device Details",
                style = Theme.Fonts.poppinsBoldTall,
                color = MaterialTheme.colorScheme.primary
            )
            Row (modifier = Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Edit fields by selecting the ",
                    style = Theme.Fonts.poppinsRegularSmall,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Icon(
                    Icons.Filled.Create, contentDescription = null, modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(modifier = Modifier.weight(1f))
            }
            Text(
                "To change your password, sign out and select \"Forgot Password?\" and follow the prompts.",
                style = Theme.Fonts.poppinsRegularSmall,
                color = MaterialTheme.colorScheme.onSecondary
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                "First Name:",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.primary
            )
            BrandedFields.TextInput(
                viewModel.userFirst, viewModel.userFirst,
                onValueChange = {viewModel.userFirst = it},
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Last Name:",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.primary
            )
            BrandedFields.TextInput(
                viewModel.userLast, viewModel.userLast,
                onValueChange = {viewModel.userLast = it},
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Email:",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.primary
            )
            BrandedFields.TextInput(
                viewModel.userEmail, viewModel.userEmail,
                onValueChange = {viewModel.userEmail = it},
                false, true,
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Country",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.primary
            )
            // Changing the country also clears the state and the phone. The state dropdown gets
            // its options from RegionProvider for the chosen country, and the phone input gets its
            // country code from it, so values entered for the old country would no longer fit. For
            // example, picking a new country leaves userState empty, and the dropdown then offers
            // only that country's regions.
            BrandedFields.DropDownInput(
                viewModel.userCountry, viewModel.userCountry,
                CountryProvider.allCountries(),
                onValueChange = {
                    viewModel.userCountry = it
                    viewModel.userState = ""
                    viewModel.userPhone = ""
                },
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Phone:",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.primary
            )
            // The country code is looked up from the current userCountry on every recomposition,
            // so it follows the country dropdown above.
            BrandedFields.PhoneNumberInput(
                viewModel.userPhone,viewModel.userPhone, onValueChange = {viewModel.userPhone = it},
                countryCode = CountryProvider.getCountryCode(viewModel.userCountry),
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                "Address:",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Street",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.primary
            )
            BrandedFields.TextInput(
                viewModel.userStreet, viewModel.userStreet,
                onValueChange = {viewModel.userStreet = it},
                capitalization = KeyboardCapitalization.Words,
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "City",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.primary
            )
            BrandedFields.TextInput(
                viewModel.userCity, viewModel.userCity,
                onValueChange = {viewModel.userCity = it},
                capitalization = KeyboardCapitalization.Words,
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "State or Province",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.primary
            )
            // Options come from RegionProvider for the current userCountry and change as soon as
            // that property changes. By then the country handler has already cleared userState.
            BrandedFields.DropDownInput(
                viewModel.userState, viewModel.userState,
                RegionProvider.getRegionsForCountry(viewModel.userCountry),
                onValueChange = {viewModel.userState = it},
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Zip Code",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.primary
            )
            // Characters capitalization is only a keyboard hint; the stored text is whatever the
            // keyboard sends.
            BrandedFields.TextInput(
                viewModel.userZip, viewModel.userZip, onValueChange = {viewModel.userZip = it},
                capitalization = KeyboardCapitalization.Characters,
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                "Notifications",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.primary
            )
            Row (
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Allow Email Notifications",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(Modifier.weight(1f))
                // The email switch only writes its flag and makes no permission check, unlike the
                // push switch below.
                Switch(
                    checked = viewModel.userNotificationsEmail,
                    onCheckedChange = { viewModel.userNotificationsEmail = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor =  MaterialTheme.colorScheme.primary,
                        checkedTrackColor = MaterialTheme.colorScheme.surface,
                        uncheckedThumbColor = colorResource(com.ixmebex.main.R.color.gray),
                        uncheckedTrackColor = MaterialTheme.colorScheme.surface,
                    )
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row (
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Allow Push Notifications",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(Modifier.weight(1f))
                // The flag is written first, so the switch flips at once whatever the permission
                // outcome. Turning the switch off does nothing else.
                Switch(
                    checked = viewModel.userNotificationsPush,
                    onCheckedChange = { isChecked ->
                        viewModel.userNotificationsPush = isChecked
                        val preferencesManager = activity?.let { PreferencesManager(it.getSharedPreferences("UserData", Context.MODE_PRIVATE)) }
                        // When enabling, only ask for the permission if it was neither granted nor denied before
                        if(isChecked){
                            // The granted case only logs. If preferencesManager is null, both
                            // checks fail and control reaches the permission request, which itself
                            // is skipped when activity is null.
                            if (preferencesManager != null && preferencesManager.isNotificationPermissionGranted()) {
                                println("Notification permission already granted")
                            }
                            else if(preferencesManager != null && preferencesManager.isNotificationPermissionDenied()){
                                activity?.showPermissionDeniedDialog()
                            }
                            else{
                                activity?.requestNotificationPermission()
                            }
                        }
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor =  MaterialTheme.colorScheme.primary,
                        checkedTrackColor = MaterialTheme.colorScheme.surface,
                        uncheckedThumbColor = colorResource(com.ixmebex.main.R.color.gray),
                        uncheckedTrackColor = MaterialTheme.colorScheme.surface,
                    )
                )
            }
            Spacer(modifier = Modifier.height(300.dp))
        }
        // Verification step. The digits typed below are written to viewModel.verificationCode,
        // which the Submit button in AccountView runs through validateCurrentStep before moving
        // on.
        AccountViewModel.AccountStep.ENTER_VERIFICATION -> {
            Text(
                "Verify Email",
                style = Theme.Fonts.poppinsBoldTall,
                color = MaterialTheme.colorScheme.primary
            )
            Text(
                "A verification code has been sent to your email address.",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.onSecondary
            )
            Text(
                "Please check your inbox for an email from the ${StringConstants.appSource} App. If you don't see the email containing your verification code, please check your spam.",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.onSecondary
            )
            // verticalSpacing is a Modifier, not a size. It is applied to spacers here, twice in
            // the success step, and once more after every step body.
            Spacer(modifier = verticalSpacing)
            Text(
                "Verification Code",
                style = Theme.Fonts.poppinsMediumMid,
                color = MaterialTheme.colorScheme.primary,
            )
            BrandedFields.NumberInput(
                title = "Verification Code",
                text = viewModel.verificationCode,
                onValueChange = {viewModel.verificationCode = it},
                fieldEdited = true
            )
            Spacer(modifier = Modifier.height(300.dp))
        }
        AccountViewModel.AccountStep.UPDATE_SUCCESS -> {
            // The success image fills the width inside 16dp padding. ContentScale.Fit keeps its
            // aspect ratio within that box.
            Image(
                painter = painterResource(id = com.ixmebex.main.R.drawable.icon_success),
                contentDescription = "Success Icon",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = verticalSpacing)
            Text(
                "You have successfully updated your account on the ${StringConstants.appSource} app. " +
                        "Press the button below to return to the account page.",
                style = Theme.Fonts.poppinsRegularMid,
                color = MaterialTheme.colorScheme.onSecondary
            )
            Spacer(modifier = verticalSpacing)
            Spacer(modifier = Modifier.height(300.dp))
        }
        // Delete confirmation. It has its own Cancel and slide buttons because AccountView draws
        // no bottom button for this step.
        AccountViewModel.AccountStep.DELETE_ACCOUNT -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "Delete Account",
                    style = Theme.Fonts.poppinsBoldTall,
                    color = MaterialTheme.colorScheme.primary
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    "Are you sure you want to delete your account? All data regarding your account will be lost. This action cannot be undone.",
                    style = Theme.Fonts.poppinsRegularMid,
                    color = MaterialTheme.colorScheme.onSecondary
                )
                Spacer(modifier = Modifier.height(16.dp))
                // matchHeightConstraintsFirst makes the square icon take its side from the height
                // constraint before trying the width.
                Icon(
                    Icons.Default.Delete,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(1f, matchHeightConstraintsFirst = true)
                        .padding(Theme.Spacing.medium),
                    tint = Color.Red
                )
                Spacer(Modifier.weight(1f))
                Row (
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Cancel works like back navigation: it sets direction to -1, then calls
                    // previousStep, so it slides the same way as the back arrow.
                    BrandedButton(
                        title = "Cancel",
                        action = {
                            viewModel.direction = -1
                            viewModel.previousStep(appState)
                        }
                    )
                }
                Spacer(Modifier.height(36.dp))
                Row (
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The delete action runs only when the slide completes. isLoading is set
                    // before the launch, so AccountView's loading overlay is up before
                    // deleteAccountStep starts. The coroutine runs in viewModelScope, which
                    // belongs to the ViewModel rather than this composition. It keeps running if
                    // this body leaves composition and is cancelled only when the ViewModel is
                    // cleared.
                    BrandedSlideButton(
                        title = "Slide to Delete",
                        activationTitle = "Deleting...",
                        backgroundColor = Color.Red,
                        activationColor = colorResource(com.ixmebex.main.R.color.gray),
                        font = Theme.Fonts.buttonFont,
                        action = {
                            viewModel.isLoading = true
                            viewModel.viewModelScope.launch {
                                deleteAccountStep(viewModel, appState)
                            }
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(300.dp))
        }
        else -> {}
    }
    // Trailing spacer added after whichever body was drawn, using the same verticalSpacing
    // modifier. A step with no branch gets only this spacer.
    Spacer(modifier = verticalSpacing)
}


/**
 * Design-time preview wrapped in the dark variant of MainTheme.
 */
@Preview(showBackground = true)
@Composable
fun AccountViewPreview() {
    MainTheme (darkTheme = true){

    }
}
