/*
 * Contract for copying Uris or files into a fixed folder of internal storage, finding and deleting
 * files there by name, and making temporary cache files.
 */
package ru.velnevan.domain.managers.files

import android.net.Uri
import java.io.File
import java.io.IOException

interface FilesManager {

    @Throws(IOException::class)
    fun saveFileInInternalStorage(uri: Uri): File

    @Throws(IOException::class)
    fun saveFileInInternalStorage(file: File): File

    fun getFileFromInternalStorage(fileName: String): File?

    fun deleteFileInInternalStorage(fileName: String)

    fun generateTmpFileInCache(fileName: String? = null): File

    @Throws(IOException::class)
    fun saveFileInCache(fileUri: Uri, fileName: String? = null): File

}
