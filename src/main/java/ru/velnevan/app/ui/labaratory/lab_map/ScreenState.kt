/*
 * Loading until laboratories arrive, then Content with the mapped list.
 */
package ru.velnevan.app.ui.labaratory.lab_map

sealed class ScreenState {

    object Loading : ScreenState()

    class Content(
        val items: List<LabPresModel>
    ) : ScreenState()
}
