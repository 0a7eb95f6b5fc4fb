/*
 * Renders a dark-mode preview of the order request screen and provides two helpers that fill or
 * blank the five address fields of a RequestOrderViewModel, so both helpers always touch the same
 * set of fields.
 */
package com.ixmebex.main.source.views.request_order

import androidx.compose.runtime.Composable
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.previews.AppDependencyRegistry
import com.ixmebex.main.source.view_models.request_order.RequestOrderViewModel

@Composable
fun RequestOrderViewPreview() {
    // Dark mode is set both on the theme and on the view, so the preview shows both in the same
    // mode.
    MainTheme(true) {
        // The preview samples' AppState (AppDependencyRegistry).
        RequestOrderView(
            appState = AppState(AppDependencyRegistry()),
            darkMode = true
        )
    }
}

// Copies the user's saved address into the order, using empty strings for missing parts.
fun autoPopulateAddress(userModel: UserModel, viewModel: RequestOrderViewModel) {
    // A null part still overwrites any earlier value with an empty string rather than keeping it.
    viewModel.orderStreet = userModel.userData.userStreet ?: ""
    viewModel.orderCity = userModel.userData.userCity ?: ""
    viewModel.orderState = userModel.userData.userState ?: ""
    viewModel.orderZip = userModel.userData.userZip ?: ""
    viewModel.orderCountry = userModel.userData.userCountry ?: ""
}

/**
 * Blanks exactly the fields autoPopulateAddress sets.
 */
fun clearAddress(viewModel: RequestOrderViewModel) {
    viewModel.orderStreet = ""
    viewModel.orderCity = ""
    viewModel.orderState = ""
    viewModel.orderZip = ""
    viewModel.orderCountry = ""
}
