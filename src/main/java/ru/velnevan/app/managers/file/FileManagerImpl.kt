/*
 * Holds at most one FileModel in memory: saveFile clears the set before adding, and getFile throws
 * if nothing was saved.
 */
package ru.velnevan.app.managers.file

import ru.velnevan.data.api.network.models.FileModel

class FileManagerImpl : FileManager {

    private val files = LinkedHashSet<FileModel>()

    override fun saveFile(file: FileModel) {
        files.clear()
        files.add(file)
    }

    override fun getFile(): FileModel {
        return files.first()
    }
}
