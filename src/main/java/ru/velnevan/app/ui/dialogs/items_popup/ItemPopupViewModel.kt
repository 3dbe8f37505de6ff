/*
 * Stateless ViewModel that fills the type parameter of ItemsPopup's MvvmBottomSheetFragment base.
 */
package ru.velnevan.app.ui.dialogs.items_popup

import androidx.lifecycle.ViewModel

class ItemPopupViewModel : ViewModel()
