/*
 * An empty view model with no state, which the order success popup obtains through Koin.
 */
package ru.velnevan.app.ui.order_success

import androidx.lifecycle.ViewModel

class OrderSuccessViewModel : ViewModel()
