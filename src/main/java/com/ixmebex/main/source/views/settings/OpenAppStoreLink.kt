/*
 * Opens the app store link held in StringConstants with whichever app handles ACTION_VIEW for that
 * URI; startActivity throws ActivityNotFoundException if no app can.
 */
package com.ixmebex.main.source.views.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixmebex.main.source.resources.constants.StringConstants

object OpenAppStoreLink {
    operator fun invoke(context: Context) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(StringConstants.appStoreLink))
        )
    }
}
