package com.ixmebex.main.source.models.data_models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * The signed-in user's record; screens read userData, so a new record recomposes them.
 */
class UserModel : ViewModel() {
    var userData by mutableStateOf(UserData())

    fun updateUserModel(newUserData: UserData) {
        userData = newUserData
    }

    fun resetUserData() {
        userData = UserData()
    }
}
