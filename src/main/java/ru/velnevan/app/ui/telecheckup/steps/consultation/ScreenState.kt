/*
 * Screen states: Loading first, then Content with mapped items, or Error.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

sealed class ScreenState() {

    class Content(val items: List<ConsultationItemPresModel>) : ScreenState()

    object Error : ScreenState()

    object Loading : ScreenState()

}
