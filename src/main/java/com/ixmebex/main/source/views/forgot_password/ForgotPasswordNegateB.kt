/*
 * Negates its Int argument; Int.MIN_VALUE wraps back to itself.
 */
package com.ixmebex.main.source.views.forgot_password

private object ForgotPasswordNegateB : Function1<Int, Int> {
    override fun invoke(value: Int) = -value
}
