package com.ixmebex.main

import android.app.Application
import com.ixmebex.main.source.resources.constants.StringConstants

class MainApp : Application() {

    companion object {
        // The system font scale at start; Theme.Fonts caps its text sizes with it.
        var fontScale = 1f
    }

    override fun onCreate() {
        super.onCreate()
        fontScale = resources.configuration.fontScale
        StringConstants.context = this
    }
}
