/*
 * One-off events from the form screen; CloseScreen asks it to close.
 */
package ru.velnevan.app.ui.telecheckup.steps.questionnaire.form

sealed class ScreenEvent {
    object CloseScreen : ScreenEvent()
}
