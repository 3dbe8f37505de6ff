package ru.velnevan.data.api.network.api.file

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * # API файлов
 */
interface FileApi {
    /**
     * ## Получение файла
     * @param fileUrl ссылка
     */
    @Streaming
    @GET
    fun getFile(@Url fileUrl: String): Call<ResponseBody>
}
