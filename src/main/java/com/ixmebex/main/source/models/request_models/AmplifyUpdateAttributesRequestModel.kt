package com.ixmebex.main.source.models.request_models

/**
 * The account details sent as sign-in attributes on an account edit: the same fields as on sign-up.
 */
typealias AmplifyUpdateAttributesRequestModel = AmplifySignUpRequestModel
