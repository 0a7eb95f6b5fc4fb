package com.ixmebex.main.source.views.account

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.MoveToInbox
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.account.AccountViewModel

@Composable
fun TopBarWithProgress(
        appState: AppState,
        darkMode: Boolean,
        viewModel: AccountViewModel,
        onBackClick: () -> Unit
) {
    // Held with remember, so the open state survives recomposition but resets to closed whenever
    // this bar leaves composition.
    var showDropdownMenu by remember { mutableStateOf(false) }
    Column {
        Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Theme.Spacing.medium),
                verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button is hidden only on UPDATE_SUCCESS, so the user cannot go back from
            // the success screen.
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

            // Paired with the equal-weight spacer after the logo, this splits the free width
            // evenly and centers the logo between the side controls.
            Spacer(modifier = Modifier.weight(1f))

            Image(
                    painter =
                            painterResource(
                                    id =
                                            if (darkMode) R.drawable.full_logo_dark
                                            else R.drawable.full_logo
                            ),
                    contentDescription = "Northwind Logo",
                    modifier = Modifier.height(60.dp)
            )

            Spacer(modifier = Modifier.weight(1f))

            // The overflow menu exists only while viewing account info; every other step gets a
            // fixed spacer instead.
            if (viewModel.currentStep == AccountViewModel.AccountStep.VIEW_ACCOUNT_INFO) {
                // Wrapping the button and the menu in one Box anchors the dropdown to the button's
                // top-end corner.
                Box(modifier = Modifier.wrapContentSize(Alignment.TopEnd)) {
                    IconButton(onClick = { showDropdownMenu = true }) {
                        Icon(
                                Icons.Default.MoreVert,
                                contentDescription = "",
                                tint = MaterialTheme.colorScheme.onBackground
                        )
                    }
                    DropdownMenu(
                            expanded = showDropdownMenu,
                            onDismissRequest = { showDropdownMenu = false },
                            modifier =
                                    Modifier.align(Alignment.TopEnd)
                                            .background(MaterialTheme.colorScheme.background)
                    ) {
                        // Replaces userInputs with a fresh UserInputs before switching to
                        // ADD_ACCOUNT_PRIMARY_INFO, so the move-in flow starts with no fields
                        // carried over from the current account.
                        DropdownMenuItem(
                                text = {
                                    Row(
                                            verticalAlignment = Alignment.Bottom,
                                            horizontalArrangement = Arrangement.Start,
                                            modifier = Modifier.fillMaxWidth()
                                    ) {
                                        Icon(
                                                imageVector =
                                                        Icons.AutoMirrored.Filled.MoveToInbox,
                                                contentDescription = "Close",
                                                tint = MaterialTheme.colorScheme.error
                                        )

                                        Spacer(modifier = Modifier.size(8.dp))

                                        Text(
                                                "Move Into Different Home",
                                                color = MaterialTheme.colorScheme.onBackground,
                                                modifier =
                                                        Modifier.width(
                                                                androidx.compose.ui.unit.Dp
                                                                        .Infinity
                                                        )
                                        )
                                    }
                                },
                                onClick = {
                                    showDropdownMenu = false
                                    viewModel.userInputs = UserInputs()
                                    viewModel.currentStep =
                                            AccountViewModel.AccountStep.ADD_ACCOUNT_PRIMARY_INFO
                                }
                        )

                        HorizontalDivider(
                                thickness = 1.dp,
                                color = MaterialTheme.colorScheme.surface
                        )

                        // Unlike the move option, this keeps userInputs as they are and only
                        // switches to CANCEL_ACCOUNT_REASON.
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
                                                "Cancel Account",
                                                color = MaterialTheme.colorScheme.onBackground,
                                                modifier =
                                                        Modifier.width(
                                                                androidx.compose.ui.unit.Dp
                                                                        .Infinity
                                                        )
                                        )
                                    }
                                },
                                onClick = {
                                    showDropdownMenu = false
                                    viewModel.currentStep =
                                            AccountViewModel.AccountStep.CANCEL_ACCOUNT_REASON
                                }
                        )
                    }
                }
            } else {
                // Same 48.dp as the menu button, so both sides of the row stay equal and the logo
                // stays centered when the menu is hidden.
                Spacer(modifier = Modifier.width(48.dp))
            }
        }

        // Progress is fixed at 1f, so the bar always renders full whatever the current step is.
        LinearProgressIndicator(
                progress = { 1f },
                modifier = Modifier.fillMaxWidth().height(6.dp).padding(top = 0.dp),
                color = MaterialTheme.colorScheme.primary,
                trackColor = MaterialTheme.colorScheme.surface
        )
    }
}

@Composable
fun AccountStepScreen(step: String, viewModel: AccountViewModel, appState: AppState) {
    // Any label value other than "Residential" gets the primary color.
    val labelColor =
            if (viewModel.getLabelColor() == "Residential") MaterialTheme.colorScheme.onBackground
            else MaterialTheme.colorScheme.primary
    Image(
            painter = painterResource(id = R.drawable.user_icon),
            contentDescription = "User Icon",
            modifier = Modifier.size(32.dp).padding(bottom = 1.dp),
            colorFilter = ColorFilter.tint(labelColor)
    )

    Text(
            text = "User Information",
            style = Theme.TextStyles.titleLarge,
            color = MaterialTheme.colorScheme.onBackground,
            modifier = Modifier.padding(vertical = 1.dp),
            textAlign = TextAlign.Center
    )

    // The step arrives as a String and is matched against the enum's toString(), so it must be
    // exactly the enum name; any other value shows only the icon and title below.
    when (step) {
        // Skip is a no-op here, so the first name can only be left by pressing Finish.
        AccountViewModel.AccountStep.FIRST_NAME.toString() -> {
            OverlayProgressAccountStepUI(
                    viewModel,
                    {
                        viewModel.nextStep()
                    },
                    {}
            ) {
                Text("First Name", fontWeight = FontWeight.Bold)
                OutlinedTextField(
                        value = viewModel.userInputs.firstName,
                        onValueChange = { viewModel.userInputs.firstName = it },
                        modifier = Modifier.fillMaxWidth(),
                        colors =
                                OutlinedTextFieldDefaults.colors()
                                        .copy(
                                                focusedTextColor =
                                                        MaterialTheme.colorScheme.onBackground,
                                                unfocusedTextColor =
                                                        MaterialTheme.colorScheme.onBackground
                                        )
                )
            }
        }
        // Finish and Skip both call advanceToPassword(), so a last name is never required;
        // skipping leaves whatever was already typed in userInputs.lastName.
        AccountViewModel.AccountStep.LAST_NAME.toString() -> {
            OverlayProgressAccountStepUI(
                    viewModel,
                    onFinish = { viewModel.advanceToPassword() },
                    onSkip = { viewModel.advanceToPassword() }
            ) {
                Text("Last Name", fontWeight = FontWeight.Bold)
                OutlinedTextField(
                        value = viewModel.userInputs.lastName,
                        onValueChange = { viewModel.userInputs.lastName = it },
                        modifier = Modifier.fillMaxWidth(),
                        colors =
                                OutlinedTextFieldDefaults.colors()
                                        .copy(
                                                focusedTextColor =
                                                        MaterialTheme.colorScheme.onBackground,
                                                unfocusedTextColor =
                                                        MaterialTheme.colorScheme.onBackground
                                        )
                )
            }
        }
        else -> {}
    }
}

/**
 * Shared layout for a single input step: the caller's content sits at the top, and Skip and Finish
 * are pinned to the bottom.
 */
@Composable
fun OverlayProgressAccountStepUI(
        viewModel: AccountViewModel,
        onFinish: () -> Unit,
        onSkip: () -> Unit,
        content: @Composable (ColumnScope.() -> Unit),
) {
    // The two horizontal paddings add up, giving 16 + 16 = 32.dp on each side and 16.dp at top and
    // bottom.
    Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp).padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        content()
        // Takes all remaining height so the buttons always sit at the bottom whatever the
        // content's height.
        Spacer(modifier = Modifier.weight(1f))
        Button(onClick = { onSkip() }, modifier = Modifier.fillMaxWidth()) { Text("Skip") }

        Spacer(modifier = Modifier.height(8.dp))

        // Branches on viewModel.currentStep, not on the step the caller rendered, so the onFinish
        // passed in runs only when currentStep is LAST_NAME; on every other step Finish calls
        // nextStep() directly.
        ExtendedFloatingActionButton(
                onClick = {
                    if (viewModel.currentStep == AccountViewModel.AccountStep.LAST_NAME) {
                        onFinish()
                    } else {
                        viewModel.nextStep()
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                text = {
                    Text("Finish", color = MaterialTheme.colorScheme.onPrimary, maxLines = 1)
                },
                backgroundColor = MaterialTheme.colorScheme.primary
        )
    }
}

@Preview(showBackground = true)
@Composable
fun AccountPreview() {
    // The preview builds its own AppState, so no navigation host is needed to render it.
    AccountView(remember { AppState() })
}
