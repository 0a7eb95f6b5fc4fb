/*
 * Builds the settings screen in Compose, with a top bar, a sliding area for the current step, and
 * a sign-out button that shows only on the menu step. SettingsView reads model.currentStep to pick
 * what SettingsStepContent draws, and reads model.direction to pick which way the content slides.
 * Menu rows set the direction and then the step, while the back arrow and the system back gesture
 * set direction to -1 and then call previousStep. Dark mode is read from and written to shared
 * preferences through PreferencesManager, and each change is reported to the caller through
 * onDarkModeChange.
 */
package com.ixmebex.main.source.views.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.togetherWith
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.services.PreferencesManager
import com.ixmebex.main.source.view_models.settings.SettingsViewModel

@Composable
fun SettingsView(
    appState: AppState,
    darkMode : Boolean,
    model: SettingsViewModel = viewModel(),
    onDarkModeChange : (Boolean) -> Unit
) {
    // While this screen is composed, the system back gesture is caught here and takes the same
    // path as the top bar's back arrow, so both play the reverse slide.
    BackHandler {
        // The direction has to be set before the step changes, because the transitionSpec reads it
        // at the moment the target step changes.
        model.direction = -1
        model.previousStep(appState)
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding()
    ) {
        Column(Modifier.fillMaxSize()) {
            // Top bar with logo, back button, and progress bar
            TopBarWithProgress(
                darkMode,
                onBackClick = {
                    model.direction = -1
                    model.previousStep(appState)
                }
            )
            Spacer(modifier = Modifier.height(10.dp))
            // The weight makes this box share the column's leftover height with the sign-out box
            // below. On the menu step, 600dp left over after the top bar and spacer gives each box
            // 300dp. On the other steps the sign-out box is absent, so this box takes all 600dp.
            Box (modifier = Modifier.weight(1f)) {
                // Each value of currentStep is its own target state, so changing it slides the old
                // step's content out while the new step's content slides in.
                AnimatedContent(
                    targetState = model.currentStep,
                    transitionSpec = {
                        if (model.direction == 1) {
                            // With direction 1, the new content starts one full width to the right
                            // and the old content leaves one full width to the left. On a
                            // 400px-wide box, entry starts at x=400 and exit ends at x=-400.
                            slideInHorizontally(initialOffsetX = { it }).togetherWith(slideOutHorizontally(targetOffsetX = { -it }))
                        } else {
                            // Any direction other than 1, including the -1 set by both back paths,
                            // mirrors the slide so that content enters from the left.
                            slideInHorizontally(initialOffsetX = { -it }).togetherWith(slideOutHorizontally(targetOffsetX = { it }))
                        }
                    },
                    label = ""
                ) { currentStep ->
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = Theme.Spacing.medium)
                            .padding(top = 0.dp, bottom = Theme.Spacing.small),
                        contentPadding = PaddingValues(bottom = 60.dp, top = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The whole step is a single list item, so the LazyColumn here only gives
                        // the step scrolling and padding.
                        item {
                            SettingsStepContent(
                                appState,
                                model,
                                currentStep,
                                onDarkModeChange
                            )
                        }
                    }
                }
            }
            // The button reads model.currentStep directly rather than the animated state, so it
            // disappears as soon as a submenu is chosen, before the slide finishes.
            if (model.currentStep == SettingsViewModel.SettingsStep.SETTINGS_MENU) {
                Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    // Inside a TopStart box, the modifier's own BottomCenter alignment pins the
                    // button 34dp above the bottom of its half of the leftover height.
                    SignOutButton(
                        onClick = { appState.signOutAndNavigateToLogin() },
                        modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 34.dp)
                    )
                }
            }
        }
    }
}

/**
 * Lays out a back button, a logo that depends on the theme, and a progress bar that is always
 * full.
 */
@Composable
fun TopBarWithProgress(darkMode: Boolean, onBackClick: () -> Unit) {
    Column(
        modifier = Modifier
    )
    {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Theme.Spacing.medium),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(onClick = onBackClick) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back"
                )
            }
            // Two equal weighted spacers place the logo midway between the back button and the
            // fixed spacer on the right.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
                contentDescription = "MyPropane Logo",
                modifier = Modifier.height(60.dp)
            )
            Spacer(modifier = Modifier.weight(1f))
            // This fixed 48dp matches the default size of a Material 3 IconButton, so the logo is
            // centered on the screen and not just in the space after the back button.
            Spacer(modifier = Modifier.width(48.dp))
        }
        // The progress lambda always returns 1f, so the bar always fills the full width.
        LinearProgressIndicator(
            progress = { 1f },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .padding(top = 0.dp, bottom = 0.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = colorResource(R.color.light_gray)
        )
    }
}

/**
 * Picks the rows to draw for the given step; on the menu step, some rows change the local step and
 * others hand off to AppState screens.
 */
@Composable
fun SettingsStepContent(
    appState: AppState,
    viewModel: SettingsViewModel,
    currentStep: SettingsViewModel.SettingsStep,
    onDarkModeChange: (Boolean) -> Unit
) {
    val context = LocalContext.current
    // The remember block builds the manager only once while this call stays in the composition,
    // and opens the "UserData" preferences in private mode.
    val preferencesManager = remember { val sharedPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE)
        PreferencesManager(sharedPrefs) }
    // The switch starts from the stored preference, not from the darkMode parameter of
    // SettingsView; after that, only the switch callback changes this state.
    var isDarkMode by remember { mutableStateOf(preferencesManager.loadDarkMode()) }
    val appSource = StringConstants.appSource

    when (currentStep) {
        SettingsViewModel.SettingsStep.SETTINGS_MENU -> {
            MenuItem("About", R.drawable.info) {
                // Direction 1 goes in before the step change, so About slides in from the right.
                viewModel.direction = 1
                viewModel.currentStep = SettingsViewModel.SettingsStep.ABOUT
            }
            HorizontalDivider()
            MenuItem("Account", R.drawable.account) {
                // Account and Support leave this view's step sequence entirely and go through
                // AppState rather than the view model.
                appState.fadeToWhiteAndNavigate(AppState.AppScreen.Account)
            }
            HorizontalDivider()
            MenuItem("Legal", R.drawable.gavel) {
                viewModel.direction = 1
                viewModel.currentStep = SettingsViewModel.SettingsStep.LEGAL
            }
            HorizontalDivider()
            MenuItem("Support", R.drawable.support_icon) {
                appState.fadeToWhiteAndNavigate(AppState.AppScreen.Support)
            }
            HorizontalDivider()
        }
        SettingsViewModel.SettingsStep.ABOUT -> {
            Text("About", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
            Row(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Appearance", color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsRegularMid)
                Spacer(modifier = Modifier.weight(1f))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Light", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsRegularMid)
                    Spacer(modifier = Modifier.width(10.dp))
                    // The new value is kept in local state, written to preferences and passed to
                    // the caller, so the switch, the stored value and the app theme all move
                    // together.
                    Switch(
                        checked = isDarkMode,
                        onCheckedChange = {
                            isDarkMode = it
                            preferencesManager.saveDarkMode(it)  // Save the new state
                            onDarkModeChange(isDarkMode)
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = MaterialTheme.colorScheme.primary,
                            checkedTrackColor = colorResource(R.color.light_gray),
                            uncheckedThumbColor = colorResource(R.color.gray),
                            uncheckedTrackColor = colorResource(R.color.light_gray)
                        )
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text("Dark", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsRegularMid)
                }
            }
            HorizontalDivider()
            InfoRow("App Name", StringConstants.appSource)
            InfoRow("App Version", StringConstants.getAppVersion(context))
            // Unlike the two rating rows, this launch has no catch. The Context passed in is the
            // one InfoRow read from LocalContext.
            InfoRow("Developer", "Example Developer", onClick = { ctx ->
                ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/")))
            })
            InfoRow("HQ", "Sampletown, Example State")
            InfoRow(
                "Rate the App!", null, {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary
                    )
                },
                { ctx ->
                    // With no app store on the device nothing opens.
                    try {
                        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
            )
            // The second rating row is drawn only when StringConstants.appSource equals one
            // specific build name; every other build shows just the first rating row.
            if (appSource == "MyPropane")
                InfoRow(
                    "Rate us on Amazon!",
                    null, {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary
                        )
                    },
                    { ctx ->
                        try {
                            // This store's URI scheme is tried in the same way as the market link
                            // above, and an ActivityNotFoundException is ignored.
                            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + ctx.packageName)))
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                )
            Spacer(modifier = Modifier.height(12.dp))
            Text("Credits", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldMid)
            Spacer(modifier = Modifier.height(8.dp))
            Text("To all our customers,\n\nTHANK YOU for believing in our dedicated Michigan-based team. We have worked diligently to provide a world-class experience for all your tank monitoring needs and we appreciate your support of a growing US based small-business.",
                color = MaterialTheme.colorScheme.onSecondary, textAlign = TextAlign.Center, style = Theme.Fonts.poppinsRegularMid)
            // This adds 300dp of empty space after the credits text inside the scrolling list.
            Spacer(modifier = Modifier.height(300.dp))
        }
        SettingsViewModel.SettingsStep.LEGAL -> {
            Text("Legal", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsBoldTall)
            Spacer(modifier = Modifier.height(12.dp))
            // Each LegalRow opens its URL through an ACTION_VIEW intent when it is tapped.
            LegalRow("Privacy Policy", "https://vendor.example/privacy-policy/")
            LegalRow("Data Security", "https://vendor.example/data-security/")
            LegalRow("Terms of Services", "https://vendor.example/terms-of-service/")
            LegalRow("Apache License", "https://www.apache.org/licenses/LICENSE-2.0")
            LegalRow("MIT License", "https://opensource.org/license/mit")
            // Using InfoRow with a value and no onClick makes this row display-only, with no click
            // handling.
            InfoRow("Patents", "Patent No. 11,859,767")
        }
        else -> {}
    }
}

/**
 * Draws one menu row made of a tinted icon, a label and a trailing arrow, all inside one tap
 * target.
 */
@Composable
fun MenuItem(text: String, @DrawableRes iconRes: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSecondary)
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = text,
            style = Theme.Fonts.poppinsMediumMid,
            color = MaterialTheme.colorScheme.onSecondary
        )
        // The weighted spacer pushes the arrow to the far right whatever the label's length.
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = MaterialTheme.colorScheme.onSecondary
        )
    }
}

/**
 * Draws a labeled row with a divider below it, showing either a text value or custom content on
 * the right. The row can be tapped only when onClick is given.
 */
@Composable
fun InfoRow(
    label: String,
    value: String? = null,
    content: @Composable (() -> Unit)? = null,
    onClick: ((Context) -> Unit)? = null)
{
    // The context is read during composition, because CompositionLocals cannot be read inside the
    // click lambda.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
            .clickable(enabled = onClick != null) {
                onClick?.invoke(context)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsRegularMid)
        Spacer(modifier = Modifier.weight(1f))
        // A value that is not null wins over content; "Rate the App!" passes null so that its
        // arrow icon is drawn, and if both are null the right side stays empty.
        if (value != null)
            Text(value, color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsMediumMid)
        else content?.invoke()
    }
    HorizontalDivider()
}

/**
 * Draws a row that opens its URL in an external viewer through an ACTION_VIEW intent, with a
 * divider below it.
 */
@Composable
fun LegalRow(text: String, url: String) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
            .clickable {
                // The intent is built on each tap from the url argument, so every row opens its
                // own link.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                context.startActivity(intent)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, color = MaterialTheme.colorScheme.onSecondary, style = Theme.Fonts.poppinsRegularMid)
        Spacer(modifier = Modifier.weight(1f))
        // The trailing space in "Link " puts a gap between the word and the link icon.
        Text("Link ", color = MaterialTheme.colorScheme.primary, style = Theme.Fonts.poppinsMediumMid)
        Icon(
            painter = painterResource(id = R.drawable.link),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
        )
    }
    HorizontalDivider()
}

/**
 * Draws the sign-out row with a faint red rounded background, an exit icon and a label, and calls
 * onClick when tapped.
 */
@Composable
fun SignOutButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClick)
            .background(Color.Red.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ExitToApp,
            contentDescription = null,
            tint = colorResource(R.color.red),
            modifier = Modifier.padding(horizontal = 4.dp).size(32.dp)
        )
        Text(
            text = "Sign Out",
            color = Color.Red,
            style = Theme.Fonts.poppinsMediumMid,
            modifier = Modifier.padding(start = 16.dp)
        )
        // The trailing weighted spacer keeps the icon and label at the start of the full-width
        // row.
        Spacer(Modifier.weight(1f))
    }
}

/**
 * Preview entry for tooling.
 */
@Preview(showSystemUi = true)
@Composable
fun SettingsViewPreview() {
    // StringConstants receives the preview's context before the theme is composed.
    StringConstants.context = LocalContext.current
    // The preview draws the dark theme's background color across the whole screen.
    MainTheme(darkTheme = true) {
        Box( modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {}
    }
}
