/*
 * Draws the app's text, number, phone, message, drop-down and card inputs, plus previews of them.
 * Each public input works out a keyboard type, IME action, autocorrect setting and label, then
 * hands them to the private Field. Field wraps a single OutlinedTextField, so the font, corner
 * shape and colours are set in one place. Only DropDownInput keeps state of its own: whether its
 * menu is open. The previews at the end show the fields with sample values, and the card preview
 * stores its text so edits show.
 */
package com.ixmebex.main.source.resources.theme

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.resources.previews.EditTextFieldsPreview

/**
 * The app's input fields. Each takes the field's title, its current text and onValueChange, and
 * holds no text of its own: the caller keeps the value and writes it back in onValueChange.
 * keyboardDone ends the field with the keyboard's Done action (else Next moves on); fieldEdited
 * marks a field that sits under its own heading: its border stays in the primary colour and the
 * title shows only as a placeholder.
 */
object BrandedFields {

    /**
     * Picks a keyboard from the flags, marks required titles, works out autocorrect, and passes
     * isSecure on so Field can mask the text.
     */
    @Composable
    fun TextInput(
        title: String,
        text: String,
        onValueChange: (String) -> Unit,
        isSecure: Boolean = false,
        isEmail: Boolean = false,
        keyboardDone: Boolean = false,
        capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
        disableAutoCorrect: Boolean = false,
        disableInput: Boolean = false,
        singleLine: Boolean = true,
        isRequired: Boolean = false,
        fieldEdited: Boolean = false,
        modifier: Modifier = Modifier
    ) {
        // isSecure is checked first, so a field with both isSecure and isEmail set gets the
        // Password keyboard.
        val keyboardType = when {
            isSecure -> KeyboardType.Password
            isEmail -> KeyboardType.Email
            else -> KeyboardType.Text
        }
        // Autocorrect stays on only when it is not disabled and the field is neither secure nor
        // email. A required title "Name" becomes "Name *".
        Field(
            if (isRequired) "$title *" else title, text, onValueChange,
            keyboardOptions(keyboardType, keyboardDone, capitalization, !disableAutoCorrect && !isSecure && !isEmail),
            modifier, fieldEdited, enabled = !disableInput, singleLine = singleLine, isSecure = isSecure
        )
    }

    /** isInt offers a digits-only keyboard, otherwise one with a decimal point. */
    @Composable
    fun NumberInput(
        title: String,
        text: String,
        onValueChange: (String) -> Unit,
        isInt: Boolean = false,
        keyboardDone: Boolean = false,
        disableAutoCorrect: Boolean = false,
        fieldEdited: Boolean = false,
        modifier: Modifier = Modifier
    ) {
        // The keyboard type only chooses which keyboard appears. Field receives onValueChange as
        // it is, so the text reaches the caller exactly as typed.
        val keyboardType = if (isInt) KeyboardType.Number else KeyboardType.Decimal
        Field(
            title, text, onValueChange,
            keyboardOptions(keyboardType, keyboardDone, KeyboardCapitalization.None, !disableAutoCorrect),
            modifier, fieldEdited
        )
    }

    /**
     * The countryCode (e.g. "+1") stands before the field, and the value handed on starts with
     * it, so a number typed as 5551234567 is kept as +15551234567. An empty field stays empty.
     */
    @Composable
    fun PhoneNumberInput(
        title: String,
        text: String,
        onValueChange: (String) -> Unit,
        countryCode: String = "",
        keyboardDone: Boolean = false,
        fieldEdited: Boolean = false,
        modifier: Modifier = Modifier
    ) {
        // Field is shown the text without the country code, and the code is drawn as the prefix
        // instead. For example, text "+1234567890" with code "+1" shows "234567890". Text that
        // lacks the code is shown unchanged. Clearing the field reports "" rather than the bare
        // code, and autocorrect is always off here.
        Field(
            title, text.removePrefix(countryCode),
            { onValueChange(if (it.isEmpty()) it else countryCode + it) },
            keyboardOptions(KeyboardType.Phone, keyboardDone, KeyboardCapitalization.None, false),
            modifier, fieldEdited, prefix = countryCode
        )
    }

    /** A multi-line field; isOptional and isRequired mark the title. */
    @Composable
    fun MessageInput(
        title: String,
        text: String,
        onValueChange: (String) -> Unit,
        capitalization: KeyboardCapitalization = KeyboardCapitalization.Sentences,
        isRequired: Boolean = false,
        isOptional: Boolean = false,
        modifier: Modifier = Modifier
    ) {
        // isRequired is checked first, so with both flags set the title gets only " *".
        val label = when {
            isRequired -> "$title *"
            isOptional -> "$title (Optional)"
            else -> title
        }
        // These KeyboardOptions are built directly rather than through keyboardOptions, so no IME
        // action is set and autocorrect keeps its default. fieldEdited is not passed, so the title
        // always shows as a label.
        Field(
            label, text, onValueChange,
            KeyboardOptions(capitalization = capitalization, keyboardType = KeyboardType.Text),
            modifier, singleLine = false, minLines = 5
        )
    }

    /** A read-only field that opens the options; picking one hands it to onValueChange. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun DropDownInput(
        title: String,
        text: String,
        options: List<String>,
        fieldEdited: Boolean = false,
        modifier: Modifier = Modifier,
        onValueChange: (String) -> Unit
    ) {
        // Remembered across recompositions, so the menu stays open or closed between redraws. It
        // starts closed.
        var expanded by remember { mutableStateOf(false) }
        // The caller's modifier sizes the whole box. Tapping the anchor calls onExpandedChange,
        // which flips expanded.
        ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
            // readOnly blocks typing, so the change callback does nothing. The value changes only
            // when an option is picked. menuAnchor ties the menu's position to this field, and
            // Field still adds fillMaxWidth to it.
            Field(
                title, text, {}, KeyboardOptions.Default,
                Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable), fieldEdited, readOnly = true,
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) }
            )
            // Dismissing by tapping outside only closes the menu; onValueChange is not called.
            ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // One item for each entry in order: an empty list opens an empty menu, and a
                // repeated string appears twice. A click closes the menu and then reports the
                // option.
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(option, style = Theme.Fonts.poppinsRegularSmall) },
                        onClick = {
                            expanded = false
                            onValueChange(option)
                        }
                    )
                }
            }
        }
    }

    /** A card number: digits, titled with the card type. */
    @Composable
    fun CreditCardInput(text: String, ccType: String, onValueChange: (String) -> Unit) {
        // ccType becomes the title, and isInt gives a digits-only keyboard. The other options keep
        // their defaults, so the IME action is Next.
        NumberInput(title = ccType, text = text, onValueChange = onValueChange, isInt = true)
    }

    /**
     * Shared by the single-line inputs. Done closes the keyboard at the last field, and Next moves
     * focus onward.
     */
    private fun keyboardOptions(
        type: KeyboardType, keyboardDone: Boolean, capitalization: KeyboardCapitalization, autoCorrect: Boolean
    ) = KeyboardOptions(
        capitalization = capitalization,
        autoCorrectEnabled = autoCorrect,
        keyboardType = type,
        imeAction = if (keyboardDone) ImeAction.Done else ImeAction.Next
    )

    /**
     * The single place where every input is drawn. The public inputs differ only in the arguments
     * they pass here.
     */
    @Composable
    private fun Field(
        title: String,
        text: String,
        onValueChange: (String) -> Unit,
        keyboardOptions: KeyboardOptions,
        modifier: Modifier,
        fieldEdited: Boolean = false,
        enabled: Boolean = true,
        singleLine: Boolean = true,
        isSecure: Boolean = false,
        readOnly: Boolean = false,
        minLines: Int = 1,
        prefix: String = "",
        trailingIcon: @Composable (() -> Unit)? = null
    ) {
        // Read once and used for both borders, the focused label and the cursor.
        val primary = MaterialTheme.colorScheme.primary
        // The same title text serves as the label or, when fieldEdited is set, as the placeholder.
        // The placeholder shows only while the field is empty.
        val titleText: @Composable () -> Unit = { Text(title, style = Theme.Fonts.poppinsRegularSmall) }
        // fillMaxWidth is appended to the caller's modifier, so every field spans its parent. An
        // empty prefix means none is drawn. The unfocused border is light gray unless fieldEdited
        // keeps it primary.
        OutlinedTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = modifier.fillMaxWidth(),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = Theme.Fonts.poppinsRegularSmall,
            label = if (fieldEdited) null else titleText,
            placeholder = if (fieldEdited) titleText else null,
            trailingIcon = trailingIcon,
            prefix = if (prefix.isEmpty()) null else ({ Text(prefix, style = Theme.Fonts.poppinsRegularSmall) }),
            visualTransformation = if (isSecure) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            minLines = minLines,
            shape = RoundedCornerShape(Theme.CornerRadius.medium),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onSecondary,
                unfocusedTextColor = MaterialTheme.colorScheme.onSecondary,
                focusedBorderColor = primary,
                unfocusedBorderColor = if (fieldEdited) primary else colorResource(R.color.light_gray),
                focusedLabelColor = primary,
                unfocusedLabelColor = colorResource(R.color.gray),
                cursorColor = primary
            )
        )
    }
}

/**
 * This preview and PreviewCreditCardInput draw inside MainTheme. The other previews use
 * MaterialTheme's default colour scheme.
 */
@Preview
@Composable
fun PreviewTextInput() {
    MainTheme(true) {
        EditTextFieldsPreview().Edit_TextFields()
    }
}

@Preview
@Composable
fun PreviewSecureTextInput() {
    // The callback ignores input, so the field stays empty. Typed characters would be masked, and
    // autocorrect is off.
    BrandedFields.TextInput(
        title = "Enter Password",
        text = "",
        onValueChange = {
        },
        isSecure = true
    )
}

@Preview
@Composable
fun PreviewMessageInput() {
    // Shows the five-line minimum height with the plain title.
    BrandedFields.MessageInput(
        title = "Enter Message",
        text = "",
        onValueChange = {
        }
    )
}

@Preview
@Composable
fun PreviewNumberInput() {
    // isInt set, so the preview opens the digits-only keyboard.
    BrandedFields.NumberInput(
        title = "Enter Number",
        text = "",
        onValueChange = {
        },
        isInt = true
    )
}

@Preview
@Composable
fun PreviewPhoneNumberInput() {
    // The text already carries "+1", so the field shows "234567890" after a "+1" prefix.
    BrandedFields.PhoneNumberInput(
        title = "Enter Phone Number",
        text = "+1234567890",
        onValueChange = {
        },
        countryCode = "+1"
    )
}

@Preview
@Composable
fun PreviewCreditCardInput() {
    // The card number lives in remembered state and the callback writes it back, so each edit
    // recomposes CreditCardInput with the new value as its text instead of the fixed
    // sample.
    var ccNum by remember {
        mutableStateOf("1234567812345678")
    }
    MainTheme(true) {
        BrandedFields.CreditCardInput(
            text = ccNum,
            ccType = "MasterCard",
            onValueChange = { newCardNumber: String ->
                ccNum = newCardNumber
            }
        )

    }
}

@Preview
@Composable
fun PreviewDropDownInput() {
    // With fieldEdited the title is only a placeholder, and "Option 1" fills the field, so the
    // title is not visible. Picking an option changes nothing because the callback is empty.
    BrandedFields.DropDownInput(
        title = "Select Option",
        text = "Option 1",
        options = listOf("Option 1", "Option 2", "Option 3"),
        onValueChange = {
        },
        fieldEdited = true
    )
}
