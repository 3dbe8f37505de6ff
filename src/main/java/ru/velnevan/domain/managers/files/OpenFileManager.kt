/*
 * Opens a file in another app and reports failure through a callback.
 */
package ru.velnevan.domain.managers.files

import java.io.File

interface OpenFileManager {

    fun openFile(file: File, provider: String, onFailedCallback: (String) -> Unit = {})

}
