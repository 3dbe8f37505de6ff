/*
 * Screen states: Loading first, then Content with mapped items, or Error.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches

sealed class ScreenState {

    class Content(
        val items: List<ResearchPresModel>
    ) : ScreenState()

    object Loading : ScreenState()
    object Error : ScreenState()
}
