package ru.velnevan.app.managers.file

import ru.velnevan.data.api.network.models.FileModel

/**
 * Holds at most one file at a time; a new save replaces the previous one.
 */
interface FileManager {

    /**
     * Сохранить [file]
     * и удалить ранее сохранённый, если был
     */
    fun saveFile(file: FileModel)

    /**
     * Получить сохранённый файл
     */
    fun getFile(): FileModel
}
