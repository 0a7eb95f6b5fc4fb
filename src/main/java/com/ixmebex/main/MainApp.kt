package com.ixmebex.main

import android.app.Application
import android.util.Log
import com.amplifyframework.AmplifyException
import com.amplifyframework.api.aws.AWSApiPlugin
import com.amplifyframework.kotlin.core.Amplify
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
        // The REST API of res/raw/amplifyconfiguration.json. Amplify core takes its plugins and configuration once
        // per process; configure still hands every new Application's context to the Amplify facade.
        try {
            Amplify.addPlugin(AWSApiPlugin())
        } catch (error: AmplifyException) {
            Log.e("MainApp", "Could not add the API plugin", error)
        }
        try {
            Amplify.configure(applicationContext)
        } catch (error: AmplifyException) {
            Log.e("MainApp", "Could not configure Amplify", error)
        }
    }
}
