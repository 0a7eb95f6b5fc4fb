/*
 * Draws the account screen's top bar: a back button, a logo that follows the theme, an optional
 * overflow menu, and a progress bar underneath. What appears depends on viewModel.currentStep. The
 * back button is hidden on UPDATE_SUCCESS, and the menu appears only when optional is true and the
 * step is VIEW_ACCOUNT_INFO. The menu's open flag lives in one remembered MutableState that is
 * read by the menu and handed, as an object, to the Edit and Delete action builders. The preview
 * at the end renders the full AccountView, not just this bar.
 */
package com.ixmebex.main.source.views.account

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.previews.AppDependencyRegistry
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.account.AccountViewModel

/**
 * The account screen's bar: back, logo, and (optional) the menu with Edit and Delete Account.
 */
@Composable
fun TopBarWithOptional(
        appState: AppState,
        darkMode: Boolean,
        title: String,
        optional: Boolean,
        viewModel: AccountViewModel,
        onBackClick: () -> Unit
) {
    // The state is kept as a MutableState object, not only as a delegated var, because the same
    // object must be passed to TopBarNextStepAction and TopBarDeleteStepAction. The delegated var
    // on the next line reads and writes that same state. remember keeps it across recompositions,
    // and it starts at false again whenever the bar enters composition.
    val menuState = remember { mutableStateOf(false) }
    var showDropdownMenu by menuState
    Column {
        Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Theme.Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button shows on every step except UPDATE_SUCCESS, so on that step the bar
            // offers no way back.
            if (viewModel.currentStep != AccountViewModel.AccountStep.UPDATE_SUCCESS) {
                IconButton(onClick = onBackClick) {
                    Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Go Back",
                            tint = MaterialTheme.colorScheme.onBackground
                    )
                }
            } else {
                // Keeps the logo centered when the back button is hidden
                Spacer(modifier = Modifier.width(48.dp))
            }

            // This spacer and the one after the logo both have weight 1f, so they split the
            // leftover width equally. The logo is centered only when the left and right slots are
            // the same width. That is why each hidden button is replaced by a 48dp spacer,
            // matching the IconButton's default 48dp touch target.
            Spacer(modifier = Modifier.weight(1f))

            // darkMode picks the drawable. The description is built from title, so a title of
            // "Account" gives "Account Logo". Only the height is fixed at 60dp, and the width
            // follows the image's aspect ratio.
            Image(
                    painter =
                            painterResource(
                                    id =
                                            if (darkMode) R.drawable.full_logo_dark
                                            else R.drawable.full_logo
                            ),
                    contentDescription = "$title Logo",
                    modifier = Modifier.height(60.dp)
            )

            Spacer(modifier = Modifier.weight(1f))

            // Both conditions must hold. For example, optional true on UPDATE_SUCCESS still falls
            // to the 48dp spacer, and so does optional false on VIEW_ACCOUNT_INFO.
            if (optional && viewModel.currentStep == AccountViewModel.AccountStep.VIEW_ACCOUNT_INFO) {
                // The Box wraps only the button, so the DropdownMenu inside it opens anchored to
                // the button at the top end.
                Box(modifier = Modifier.wrapContentSize(Alignment.TopEnd)) {
                    // The button only opens the menu. Here the flag goes back to false through
                    // onDismissRequest, for example on a tap outside the menu.
                    IconButton(onClick = { showDropdownMenu = true }) {
                        Icon(
                                Icons.Default.MoreVert,
                                contentDescription = "",
                                tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                    // expanded reads the shared flag, so the menu shows whenever it is true. Each
                    // item's onClick is the value returned by calling TopBarNextStepAction or
                    // TopBarDeleteStepAction during composition. Both calls receive menuState, so
                    // they can reach the same flag the button sets.
                    DropdownMenu(
                            expanded = showDropdownMenu,
                            onDismissRequest = { showDropdownMenu = false },
                            modifier =
                                    Modifier.align(Alignment.TopEnd)
                                            .background(MaterialTheme.colorScheme.background)
                    ) {
                        // Edit: loads the account into the edit fields and moves to the edit step.
                        DropdownMenuItem(
                                text = {
                                    Row(
                                            verticalAlignment = Alignment.Bottom,
                                            horizontalArrangement = Arrangement.Start,
                                            modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Icon(
                                                imageVector =
                                                        Icons.Filled.Create,
                                                contentDescription = "Close",
                                                tint = MaterialTheme.colorScheme.error
                                        )

                                        Spacer(modifier = Modifier.size(8.dp))

                                        // Asking for infinite width lets the size modifier clamp
                                        // the text to the row's maximum, so the text takes the
                                        // rest of the row after the icon and spacer.
                                        Text(
                                                "Edit",
                                                color = MaterialTheme.colorScheme.onBackground,
                                                modifier =
                                                        Modifier.width(
                                                                androidx.compose.ui.unit.Dp
                                                                        .Infinity
                                                        )
                                        )
                                    }
                                },
                                onClick = TopBarNextStepAction(viewModel, appState, menuState)
                        )

                        // The divider uses the surface color, the same color as the progress bar's
                        // track below.
                        HorizontalDivider(
                                thickness = 1.dp,
                                color = MaterialTheme.colorScheme.surface
                        )

                        // Delete Account: goes straight to the delete step.
                        DropdownMenuItem(
                                text = {
                                    Row(
                                            verticalAlignment = Alignment.Bottom,
                                            horizontalArrangement = Arrangement.Start,
                                            modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Icon(
                                                imageVector = Icons.Default.Cancel,
                                                contentDescription = "Close",
                                                tint = MaterialTheme.colorScheme.error
                                        )
                                        Spacer(modifier = Modifier.size(8.dp))

                                        Text(
                                                "Delete Account",
                                                color = MaterialTheme.colorScheme.onBackground,
                                                modifier =
                                                        Modifier.width(
                                                                androidx.compose.ui.unit.Dp
                                                                        .Infinity
                                                        )
                                        )
                                    }
                                },
                                onClick = TopBarDeleteStepAction(viewModel, menuState)
                        )
                    }
                }
            } else {
                Spacer(modifier = Modifier.width(48.dp))
            }
        }

        // Progress comes from TopBarFullProgress rather than from currentStep, so this bar shows
        // the same fill on every account step.
        LinearProgressIndicator(
                progress = TopBarFullProgress,
                modifier = Modifier.fillMaxWidth().height(6.dp).padding(top = 0.dp),
                color = MaterialTheme.colorScheme.primary,
                trackColor = MaterialTheme.colorScheme.surface
        )
    }
}

/**
 * The preview builds AppState from a fresh AppDependencyRegistry inside remember, so a
 * recomposition of the preview does not rebuild it. The preview draws the whole AccountView in
 * light mode.
 */
@Preview(showBackground = true)
@Composable
fun AccountPreview() {
    AccountView(remember { AppState(AppDependencyRegistry()) }, darkMode = false)
}
