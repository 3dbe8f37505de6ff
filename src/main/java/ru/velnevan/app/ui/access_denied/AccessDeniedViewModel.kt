/*
 * Empty view model, used only as the popup's MvvmBottomSheetFragment type argument.
 */
package ru.velnevan.app.ui.access_denied

import androidx.lifecycle.ViewModel

class AccessDeniedViewModel : ViewModel() {
}
