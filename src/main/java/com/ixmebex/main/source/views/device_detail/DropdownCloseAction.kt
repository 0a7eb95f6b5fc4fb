/*
 * Closes the dropdown by writing false into the shared expanded state.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.MutableState

class DropdownCloseAction(private val isDropdownExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isDropdownExpanded.value = false
    }
}
