package com.ixmebex.main.source.resources.previews

import android.content.Context
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.services.PreferencesManager

/**
 * Preferences for previews, kept in their own file apart from the app's. StringConstants.context
 * must be set first.
 */
class MockPreferencesManager : PreferencesManager(
    StringConstants.context.getSharedPreferences("PreviewPreferences", Context.MODE_PRIVATE)
)
