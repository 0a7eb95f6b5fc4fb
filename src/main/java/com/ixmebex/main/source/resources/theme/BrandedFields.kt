package com.ixmebex.main.source.resources.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme

@Preview
@Composable
fun PreviewTextInput() {
    MainTheme(true) {
        ComposableLambdaList().Edit_TextFields()
    }
}

@Preview
@Composable
fun PreviewSecureTextInput() {
    // Rendered without MainTheme.
    BrandedFields.TextInput(
        title = "Enter Password",
        initialValue = "",
        onValueChanged = {
        },
        isSecure = true
    )
}

@Preview
@Composable
fun PreviewMessageInput() {
    BrandedFields.MessageInput(
        title = "Enter Message",
        initialValue = "",
        onValueChanged = {
        }
    )
}

@Preview
@Composable
fun PreviewNumberInput() {
    BrandedFields.NumberInput(
        title = "Enter Number",
        initialValue = "",
        onValueChanged = {
        },
        isInt = true
    )
}

@Preview
@Composable
fun PreviewPhoneNumberInput() {
    BrandedFields.PhoneNumberInput(
        title = "Enter Phone Number",
        initialValue = "+1234567890",
        onValueChanged = {
        },
        isInt = true,
        phoneIsd = "+1"
    )
}

@Preview
@Composable
fun PreviewCreditCardInput() {
    // The card number lives in remembered state and the callback writes it back, so each edit
    // recomposes CreditCardInput with the new value as its initialValue instead of the fixed
    // sample.
    var ccNum by remember {
        mutableStateOf("1234567812345678")
    }
    MainTheme(true) {
        BrandedFields.CreditCardInput(
            initialValue = ccNum,
            ccType = "MasterCard",
            onValueChanged = { newCardNumber: String ->
                ccNum = newCardNumber
            }
        )

    }
}

@Preview
@Composable
fun PreviewDropDownInput() {
    // The trailing true is positional after named arguments, which Kotlin accepts only while it
    // sits at its declared position; reordering DropDownInput's parameters breaks this call.
    BrandedFields.DropDownInput(
        title = "Select Option",
        initialValue = "Option 1",
        valueOptions = listOf("Option 1", "Option 2", "Option 3"),
        onValueChanged = {
        },
        true
    )
}
