package com.ixmebex.main.source.models.request_models

/**
 * The account details sent as sign-in attributes (on sign-up and, as AmplifyUpdateAttributesRequestModel, on an
 * account edit). Built with the user* names of the
 * form fields and read under the attribute names.
 */
class AmplifySignUpRequestModel(
    userEmail: String,
    userFirst: String,
    userLast: String,
    userPhone: String,
    userStreet: String,
    userCity: String,
    userState: String,
    userZip: String,
    userCountry: String
) {
    val email = userEmail
    val firstName = userFirst
    val lastName = userLast
    val phoneNumber = userPhone
    val streetAddress = userStreet
    val city = userCity
    val state = userState
    val zip = userZip
    val country = userCountry
}
