/*
 * Loading shows the loader; Content carries a page URL that may be null.
 */
package ru.velnevan.app.ui.bind_bank_card

sealed class ScreenState {
    object Loading : ScreenState()
    class Content(val url: String?) : ScreenState()
}
