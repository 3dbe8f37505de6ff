/*
 * One-off events for the file-addition screen: close it, or hand over the chosen files.
 */
package ru.velnevan.app.ui.file.file_addition

import ru.velnevan.data.api.network.models.FileModel

sealed class ScreenEvent {

    object Close : ScreenEvent()

    class AddFile(val items: List<FileModel>) : ScreenEvent()

}
