/*
 * Callable that stores both alert levels on the view model and marks it changed; its first
 * argument is the second level.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class AlertLevelsChange(private val viewModel: DeviceDetailViewModel) : (Float, Float) -> Unit {
    override fun invoke(secondLevel: Float, firstLevel: Float) {
        viewModel.firstLevelAlert = firstLevel
        viewModel.secondLevelAlert = secondLevel
        viewModel.isChanged = true
    }
}
