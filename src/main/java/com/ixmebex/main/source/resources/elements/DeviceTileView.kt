package com.ixmebex.main.source.resources.elements

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.models.data_models.UserDeviceData

@Composable
fun DeviceTileViewComposable(
    userDeviceData: UserDeviceData,
    onClick: () -> Unit,
) {
    val context = LocalContext.current
    // Not remembered, so a new DeviceTileView is built on every recomposition.
    val resource = DeviceTileView(
        userDeviceData = userDeviceData,
        context = context,
    )

    // Create the components and buttons from the resource
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // A click anywhere on the full-width tile calls onClick.
                onClick.invoke()
            }
        ,
        contentAlignment = Alignment.TopStart,
    ) {
        resource.buildComposable()
    }
}

@Preview(showBackground = true)
@Composable
fun DeviceTileViewPreview() {
    MainTheme(
        useDarkTheme = false,
    ) {
    }
}
