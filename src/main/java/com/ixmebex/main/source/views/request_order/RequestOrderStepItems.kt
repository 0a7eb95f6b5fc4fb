/*
 * Adds the request-order step content to a lazy list. The extension wraps its arguments in a
 * RequestOrderStepItems and invokes it on the receiving LazyListScope.
 */
package com.ixmebex.main.source.views.request_order

import androidx.compose.foundation.lazy.LazyListScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.request_order.RequestOrderViewModel

// The step list of RequestOrderView: one item per step.
internal fun LazyListScope.requestOrderItems(appState: AppState, model: RequestOrderViewModel, step: RequestOrderViewModel.RequestOrderStep) =
  RequestOrderStepItems(appState, model, step)(this)

internal class RequestOrderStepItems(
  private val appState: AppState,
  private val viewModel: RequestOrderViewModel,
  private val currentStep: RequestOrderViewModel.RequestOrderStep
) : Function1<LazyListScope, Unit> {
  // Each invocation adds a single lazy item, and that item holds only the content for currentStep.
  override fun invoke(lazyColumn: LazyListScope) {
    lazyColumn.item {
      RequestOrderStepContent(appState = appState, viewModel = viewModel, currentStep =
        currentStep)
    }
  }
}
