/*
 * Flips the shared dropdown state, opening it when closed and closing it when open.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.MutableState

class DropdownToggleAction(private val isDropdownExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isDropdownExpanded.value = !isDropdownExpanded.value
    }
}
