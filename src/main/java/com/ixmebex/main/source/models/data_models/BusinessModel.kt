package com.ixmebex.main.source.models.data_models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * The business (white-label brand) the app belongs to, as the backend describes it.
 */
class BusinessModel : ViewModel() {
    var businessData by mutableStateOf(BusinessData())
        private set

    fun updateBusinessModel(newBusinessData: BusinessData) {
        businessData = newBusinessData
    }
}
