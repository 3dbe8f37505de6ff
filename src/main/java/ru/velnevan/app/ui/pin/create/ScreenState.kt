/*
 * Either Loading or Content, which holds one flag per PIN dot that is true when that position has
 * a digit.
 */
package ru.velnevan.app.ui.pin.create

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(
        val items: List<Boolean>
    ) : ScreenState()

}
