/*
 * The confirmation screen is either loading or showing one mapped medcard summary.
 */
package ru.velnevan.app.ui.create_medcard.confirm

sealed class ScreenState {
    class Content(val item : CreateMedcardPresModel) : ScreenState()
    object Loading : ScreenState()
}
