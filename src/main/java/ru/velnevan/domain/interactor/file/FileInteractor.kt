/*
 * Downloads a URL into a named file; the flow may emit null.
 */
package ru.velnevan.domain.interactor.file

import java.io.File
import kotlinx.coroutines.flow.Flow

interface FileInteractor {
    fun downloadFile(url: String, fileName: String): Flow<File?>
}
