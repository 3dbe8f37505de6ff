/*
 * Downloads a file by passing the URL unchanged to the streaming getFile call.
 */
package ru.velnevan.data.api.network.api.file

import okhttp3.ResponseBody

import ru.velnevan.data.api.network.RetrofitDataSource

class FileDataSourceImpl(
    private val fileApi: FileApi,
) : FileDataSource, RetrofitDataSource {
    /**
     * The caller must close the returned body to release the connection.
     */
    override fun downloadFile(url: String): ResponseBody {
        return executeWithResponse { fileApi.getFile(url) }
    }
}
