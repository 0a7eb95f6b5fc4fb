/*
 * Preview sample of two branded text inputs stacked in a column, one for a name and one for an
 * email.
 */
package com.ixmebex.main.source.resources.previews

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.ixmebex.main.source.resources.theme.BrandedFields

/**
 * Preview content: the text inputs of an edit form, each holding its own sample text.
 */
class EditTextFieldsPreview {
    @Composable
    fun Edit_TextFields() {
        // Remembered state, so typed text survives recomposition; each input's change callback
        // writes back to its own variable.
        var name by remember { mutableStateOf("Alex Sample") }
        var email by remember { mutableStateOf("alex.sample@example.com") }
        Column {
            BrandedFields.TextInput("Name", name, { name = it })
            BrandedFields.TextInput("Email", email, { email = it }, isEmail = true, keyboardDone = true)
        }
    }
}
