/*
 * Doctor screen states; only Content carries the mapped doctor model.
 */
package ru.velnevan.app.ui.doctor

sealed class ScreenState {
    object Loading: ScreenState()
    class Content(val item: DoctorPresModel): ScreenState()
    object Error: ScreenState()
}
