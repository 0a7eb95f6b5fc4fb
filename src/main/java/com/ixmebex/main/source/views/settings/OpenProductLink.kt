/*
 * Launches a fixed product web link through an ACTION_VIEW intent; being internal, only this
 * module can call it.
 */
package com.ixmebex.main.source.views.settings

import android.content.Context
import android.content.Intent
import android.net.Uri

internal object OpenProductLink {
    operator fun invoke(context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://a.co/d/bBCmnLg"))
        )
    }
}
