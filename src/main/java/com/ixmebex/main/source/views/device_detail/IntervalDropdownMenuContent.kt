/*
 * Builds the interval picker's contents: three menu items, each bound to an action that writes its
 * interval string to the view model and closes the menu, separated by one-dp dividers drawn in the
 * surface color.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * Declared on ColumnScope, so it can only be called inside a column-scoped content lambda, such as
 * a dropdown menu's body.
 */
@Composable
fun ColumnScope.IntervalDropdownMenuContent(viewModel: DeviceDetailViewModel, isDropdownExpanded: MutableState<Boolean>) {
    // Each action instance keeps references to the view model and the shared expanded state, so
    // picking any item both updates the interval and closes the same menu.
    DropdownMenuItem(
        text = { Text("Daily") },
        onClick = DailyIntervalAction(viewModel, isDropdownExpanded)
    )
    HorizontalDivider(
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.surface,
    )
    DropdownMenuItem(
        text = { Text("Weekly") },
        onClick = WeeklyIntervalAction(viewModel, isDropdownExpanded)
    )
    HorizontalDivider(
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.surface,
    )
    DropdownMenuItem(
        text = { Text("Monthly") },
        onClick = MonthlyIntervalAction(viewModel, isDropdownExpanded)
    )
}
