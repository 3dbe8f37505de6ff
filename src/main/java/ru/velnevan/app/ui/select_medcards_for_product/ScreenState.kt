/*
 * The screen shows loading, error, or content with rows split into adult and child lists.
 */
package ru.velnevan.app.ui.select_medcards_for_product

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(
        val adultEmc: List<EmcPresModel>,
        val childEmc: List<EmcPresModel>,
    ) : ScreenState()

    object Error : ScreenState()
}
