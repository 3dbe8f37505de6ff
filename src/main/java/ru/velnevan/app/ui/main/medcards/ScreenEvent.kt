/*
 * One-off actions from the list; Medcard carries the clicked card's id.
 */
package ru.velnevan.app.ui.main.medcards

sealed class ScreenEvent {
    class Medcard(val id: Long) : ScreenEvent()
}
