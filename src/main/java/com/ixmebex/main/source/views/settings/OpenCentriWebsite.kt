/*
 * Opens a fixed website URL in a viewing app, such as a browser, through an ACTION_VIEW intent.
 */
package com.ixmebex.main.source.views.settings

import android.content.Context
import android.content.Intent
import android.net.Uri

object OpenCentriWebsite {
    operator fun invoke(context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example"))
        )
    }
}
