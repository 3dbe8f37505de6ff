/*
 * One-shot events of the lab list screen. Detail carries the tapped laboratory's id.
 */
package ru.velnevan.app.ui.labaratory.lab_list

sealed class ScreenEvent {
    class Detail(val id: Long) : ScreenEvent()
}
