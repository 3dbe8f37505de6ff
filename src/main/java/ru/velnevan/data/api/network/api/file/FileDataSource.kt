/*
 * Contract for downloading a file's raw body from a given URL.
 */
package ru.velnevan.data.api.network.api.file

import okhttp3.ResponseBody

interface FileDataSource {
    fun downloadFile(url: String): ResponseBody
}
