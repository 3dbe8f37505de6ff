/*
 * Events the file-picking screen can receive: filter loaded files by a type code, show an image by
 * id, add picked files, or close.
 */
package ru.velnevan.app.ui.pick_my_files

import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileType

sealed class ScreenEvent {

    class FileTypeFilter(
        val loadedFiles: List<FileMetadata>,
        val loadedFileTypes: List<FileType>,
        val searchTypeCode: String
    ) : ScreenEvent()

    class ShowImage(
        val id: Long
    ) : ScreenEvent()

    class AddFile(
        val items: List<FileMetadata>
    ) : ScreenEvent()

    object Close : ScreenEvent()
}
