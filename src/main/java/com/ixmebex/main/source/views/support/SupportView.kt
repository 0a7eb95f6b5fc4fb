/*
 * Renders a support-request screen whose body follows SupportViewModel.currentStep: a form for a
 * subject and message, then a success message. SupportView keeps two pieces of local UI state,
 * alert visibility and slide direction. The back gesture, the top-bar back button and the bottom
 * button each set the direction before calling the view model's previousStep, nextStep or
 * navigateToHome, so AnimatedContent slides the matching way. TopBarWithProgress draws the header,
 * and SupportStepContent draws the body for whichever step AnimatedContent hands it. Errors reach
 * the user through the view model's errorId and errorMessage, which open an alert dialog, and a
 * loading overlay is shown while isLoading is true.
 */
package com.ixmebex.main.source.views.support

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
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.support.SupportViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

@Composable
fun SupportView(appState: AppState, darkMode: Boolean, viewModel: SupportViewModel = viewModel()) {

    // Set to true by the error-id effect or by a failed validation, and set back to false only by
    // the dialog's dismiss or confirm callbacks.
    var showAlert       by remember { mutableStateOf(false) }
    // Holds 1 for forward and -1 for backward. It must be assigned before the step changes,
    // because transitionSpec reads it when currentStep changes. Being remembered, it keeps its
    // last value between transitions.
    var direction       by remember { mutableStateOf(1) }
    // Read here so it can key the effect below: each new errorId value relaunches that effect.
    val errorId         =   viewModel.errorId

    // The system back gesture goes back like the top-bar back button, not from the success step.
    BackHandler {
        if (viewModel.currentStep != SupportViewModel.SupportStep.SUPPORT_SUCCESS) {
            direction = -1
            viewModel.previousStep(appState)
        }
    }

    // Recomputes visibility whenever errorId changes. A non-empty errorMessage opens the dialog,
    // and an empty one closes it. Setting the same errorId again does not relaunch this effect.
    LaunchedEffect(errorId) { showAlert = viewModel.errorMessage.isNotEmpty() }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit)    { viewModel.clearErrorId() }

    Box(modifier        =   Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.background)
        .imePadding(), contentAlignment = Alignment.TopStart) {

        Column(modifier         =   Modifier.fillMaxSize()) {
            TopBarWithProgress(viewModel    =   viewModel,
                darkMode                    =   darkMode,
                onBackClick                 =   {   if (
                    viewModel.currentStep   !=  SupportViewModel.SupportStep.SUPPORT_SUCCESS
                ) {
                    direction               =   -1
                    viewModel.previousStep(appState)
                } })

            Spacer(Modifier.height(10.dp))

            Box(modifier        =   Modifier.weight(1f)) {

                // For forward moves, the incoming step starts one full width to the right and the
                // outgoing step leaves to the left. For example, at a width of 1080 px the new
                // content starts at x=1080 and the old content ends at x=-1080. Backward moves
                // mirror this.
                AnimatedContent(targetState     =   viewModel.currentStep,
                    transitionSpec             =   {   if (direction == 1) {
                        slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
                    } else {
                        slideInHorizontally {  -it } togetherWith slideOutHorizontally { it }
                    } }, label                  =   "") { step ->

                    LazyColumn(modifier         =   Modifier
                        .fillMaxSize()
                        .padding(horizontal     =   Theme.Spacing.medium)
                        .padding(                       bottom                  =   Theme.Spacing.small),
                        contentPadding          =   PaddingValues(top           =   10.dp, bottom   =   60.dp),
                        reverseLayout           =   false,
                        verticalArrangement     =   Arrangement.spacedBy((20 - 8).dp),
                        content                 =   {
                            item {
                                // Uses the lambda's step rather than viewModel.currentStep, so
                                // during a slide the outgoing content keeps drawing its own step.
                                // The whole step sits in a single lazy item.
                                SupportStepContent(viewModel        =   viewModel,
                                    currentStep =   step) } }) }
            }
        }

        // A second full-size box is layered over the column to pin the button to the bottom-end
        // corner. Because the outer box applies imePadding, the button stays above the keyboard.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {
            // Forms get a Submit button, and the success step gets a Home button instead.
            if (viewModel.currentStep   !=  SupportViewModel.SupportStep.SUPPORT_SUCCESS) {

                BrandedButton(title     =   "Submit",
                    modifier            =   Modifier
                        .fillMaxWidth(.5f)
                        .padding(end            =   20.dp, bottom   =   20.dp),
                    action                     =   {

                        if (viewModel.validateCurrentStep()) {
                            // Direction is set before nextStep so the forward slide is used. When
                            // validation fails, the step does not change and the dialog shows
                            // whatever errorMessage currently holds.
                            direction       =   1
                            viewModel.nextStep(appState)
                        }
                        else    { showAlert = true } })
            } else  {

                BrandedButton(title     =   "Home",
                    modifier            =   Modifier
                        .fillMaxWidth(.5f)
                        .padding(end                          =   20.dp, bottom   =   20.dp),
                    action             =   { viewModel.navigateToHome(appState) })
            }
        }
    }

    // Dismissing and confirming both only hide the dialog. The message text is read from the view
    // model at each recomposition, and the background is the theme background at 90% opacity.
    if (showAlert) { BrandedAlertDialog(onDismissRequest   =   { showAlert = false },
        confirmButtonText =   "OK",
        onConfirm   =   { showAlert = false },
        title       =   "Error",
        message     =   viewModel.errorMessage,
        backgroundColor        =   MaterialTheme.colorScheme.background.copy(alpha =   .9f)) }

    // Emitted after the main Box, so it is placed above the screen content while loading.
    if (viewModel.isLoading) {
        BrandedLoadingView()
    }


}

/**
 * Draws the header row, with back button, centered logo and balancing spacer, followed by a
 * progress bar. onBackClick is supplied by SupportView.
 */
@Composable
fun TopBarWithProgress(viewModel: SupportViewModel, darkMode: Boolean, onBackClick: () -> Unit) {

    Column (modifier = Modifier) {

        Row(modifier            =   Modifier
            .fillMaxWidth()
            .padding(horizontal                                         =   Theme.Spacing.medium),
            verticalAlignment   =   Alignment.CenterVertically) {

            // The back button appears only on ENTER_SUPPORT_INFO. On other steps a 48dp spacer
            // takes its place, so the logo's position does not shift between steps.
            if (viewModel.currentStep   ==  SupportViewModel.SupportStep.ENTER_SUPPORT_INFO) {
                IconButton(onClick          =   onBackClick, content   = {
                    Icon(painter            =   painterResource(R.drawable.icon_back),
                        contentDescription  =   "Back", tint     =   Color.Unspecified) }) }

            else  {
                Spacer(Modifier.width(48.dp)) }

            // This spacer and the one after the logo share the leftover width equally. With 48dp
            // on both outer sides, the logo stays centered.
            Spacer(Modifier.weight(1f))

            Image(modifier              =   Modifier.height(60.dp),
                painter                 =   painterResource(if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                contentDescription      =   "MyPropane Logo")

            Spacer(Modifier.weight(1f))

            Spacer(Modifier.width(48.dp))
        }

        // Progress is fixed at 1.0f, so the bar always draws full, whatever the step.
        LinearProgressIndicator(
            modifier                =   Modifier
                .fillMaxWidth()
                .height(6.dp).padding(top                                           =   0.dp),
            progress                =   { 1.0f },
            trackColor              =   MaterialTheme.colorScheme.surface,
            color                   =   MaterialTheme.colorScheme.primary)
    }
}

/**
 * Chooses the body for one step. verticalSpacing, a 20dp height by default, separates the success
 * image and text and is also added after every step's content.
 */
@Composable
fun SupportStepContent(viewModel: SupportViewModel, currentStep: SupportViewModel.SupportStep, verticalSpacing: Modifier = Modifier.height(20.dp)) {
    // Steps other than these two draw nothing here except the trailing spacer.
    when (currentStep) { SupportViewModel.SupportStep.ENTER_SUPPORT_INFO   -> {
        Text(
            "Submit a Support Request",
            color       =   MaterialTheme.colorScheme.primary,
            style       =   Theme.Fonts.poppinsBoldTall
        )

        Spacer(Modifier.height(8.dp))

        Text(
            "Please provide a subject and detailed message for your support request. The more information you share, the better our support team can assist you in resolving your issue.",
            color       =   MaterialTheme.colorScheme.onSecondary,
            style       =   Theme.Fonts.poppinsMediumMid)

        Spacer(Modifier.height(16.dp))

        Text("Subject",
            color = MaterialTheme.colorScheme.primary,
            style = Theme.Fonts.poppinsBoldMid)

        // Two-way binding: each edit is written straight to viewModel.subject, and the field shows
        // that value back.
        BrandedFields.TextInput(title         =   "Subject",
            text                    =   viewModel.subject,
            onValueChange            =   { viewModel.subject = it },
            capitalization           =   KeyboardCapitalization.Words,
            isRequired = true)

        Spacer(Modifier.height(16.dp))

        Text("Message",
            color = MaterialTheme.colorScheme.primary,
            style = Theme.Fonts.poppinsBoldMid)

        // Bound to viewModel.message in the same way as the subject field.
        BrandedFields.MessageInput(title =   "Message",
            text = viewModel.message,
            onValueChange = {viewModel.message = it},
        capitalization = KeyboardCapitalization.Sentences,
        isRequired = true)

        // Adds scroll room below the fields. Together with the list's 60dp bottom padding, this
        // lets the inputs scroll clear of the floating Submit button.
        Spacer(Modifier.height(300.dp))
    }

        SupportViewModel.SupportStep.SUPPORT_SUCCESS  -> {
            // aspectRatio(1f) after fillMaxSize makes the image a square based on the item's
            // width. Fit scales the drawable inside that square without cropping.
            Image(painter            =   painterResource(R.drawable.icon_success),
                contentDescription  =   "Success", modifier                =   Modifier
                    .fillMaxSize()
                    .aspectRatio(1f)
                    .padding(horizontal =   Theme.Spacing.small)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale =   ContentScale.Fit)
            Spacer(modifier =   verticalSpacing)
            Text("Your support request has been successfully sent. Our team will be in touch within the next 24 hours.",
                style       =   Theme.Fonts.poppinsRegularMid,
                color       =   MaterialTheme.colorScheme.onSecondary)
            Spacer(modifier =   verticalSpacing)
        }

        else -> {} }
    // Runs for every step, after the when block.
    Spacer(modifier =   verticalSpacing)
}

@Preview
@Composable
fun SupportViewPreview() {
    // The theme wraps no content, so this preview renders an empty screen.
    MainTheme(true) {
    }
}
