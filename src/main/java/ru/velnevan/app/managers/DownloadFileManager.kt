package ru.velnevan.app.managers

import java.io.File

/**
 * Contract for starting a download into public storage and for looking up a file already saved by
 * name in internal storage.
 */
interface DownloadFileManager {
    /**
     * Launches downloading file
     *
     * @param[url] url for downloading file
     *
     * @param[fileName] optional filename for downloading file
     *
     * @throws StartDownloadFileException if processing url makes an exception
     */
    @Throws(StartDownloadFileException::class)
    fun startDownload(
        url: String,
        fileName: String? = null
    )

    /**
     * Checks existing of downloaded file by file name
     *
     * @param[fileName] name of downloading file
     *
     * @return File instance if it's exists, else null
     */
    fun getDownloadedFile(fileName: String): File?
}
