/*
 * Declares a view model with no state or behavior of its own.
 */
package com.ixmebex.main.source.view_models.home

import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel()
