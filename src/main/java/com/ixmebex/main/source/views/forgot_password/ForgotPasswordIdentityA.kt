/*
 * Function object that returns its Int argument unchanged, e.g. 7 yields 7.
 */
package com.ixmebex.main.source.views.forgot_password

private object ForgotPasswordIdentityA : Function1<Int, Int> {
    override fun invoke(value: Int) = value
}
