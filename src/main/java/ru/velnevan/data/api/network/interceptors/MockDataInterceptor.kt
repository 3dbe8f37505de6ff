/*
 * Serves JSON from the app's assets in place of network responses. The real request is always sent
 * first, and its response is then either returned unchanged or rebuilt with code 200 and the asset
 * contents as body. Substitution happens when the method and encoded path appear in forceMock, or
 * otherwise when the server answered 404. In both cases it needs a matching asset file.
 */
package ru.velnevan.data.api.network.interceptors

import android.content.Context
import kotlin.Pair
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import ru.velnevan.utils.getAssetsFileContent
import ru.velnevan.utils.logD
import java.net.HttpURLConnection
import java.util.Locale

class MockDataInterceptor(
    private val context: Context,
    private val forceMock: List<Pair<String, String>> = emptyList()
) : Interceptor {

    companion object {
        private const val LOG_TAG = "MockDataInterceptor"
        private const val ROOT_ASSETS_FOLDER = "api_mock"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Because the request goes out before any check, even forced mocks still reach the server,
        // and the mocked response keeps that response's headers.
        val response = chain.proceed(request)

        // Проверка, есть ли текущий метод и endpoint в списке forceMock
        val needMockRequest = forceMock.firstOrNull {
            it.first == request.method && it.second == request.url.encodedPath
        }

        // Если найдено в списке forceMock
        if (needMockRequest != null) {
            logD(
                LOG_TAG,
                "Force mock method: ${request.method} ${request.url.encodedPath}. Looking for mocks...",
            )
            val mockDataString = loadMockFile(request.method, request.url.encodedPathSegments)

            // Если файл не найден, оригинальный ответ
            if (mockDataString == null) {
                logD(LOG_TAG, "Mocks not found. Return original response")
                return response
            }

            logD(LOG_TAG, "Mock data for: ${request.method} ${request.url.encodedPath}")
            return response.newBuilder()
                .code(200)
                .message("OK")
                .body(mockDataString.toResponseBody(null))
                .build()
        }

        // Если ответ код не 404, значит нужно вернуть оригинальный ответ
        if (response.code != HttpURLConnection.HTTP_NOT_FOUND) {
            return response
        }

        // Ищем мок файл, если ответ код равен 404
        logD(
            LOG_TAG, "Resource not found for: ${request.method} ${request.url.encodedPath}. " +
                    "Looking for mocks...",
        )
        val mockDataString = loadMockFile(request.method, request.url.encodedPathSegments)
        if (mockDataString == null) {
            logD(LOG_TAG, "Mocks not found. Return original response")
            return response
        }
        logD(LOG_TAG, "Mock data for: ${request.method} ${request.url.encodedPath}")

        return response.newBuilder()
            .code(HttpURLConnection.HTTP_OK)
            .message("OK")
            .body(mockDataString.toResponseBody(null))
            .build()
    }

    /**
     * Builds the asset path from the lowercased method and the non-empty path segments. For
     * example, GET /api/V1/Items/ has segments api, V1, Items and an empty one, which gives
     * api_mock/get/api/v1/items/response.json. A null from getAssetsFileContent is passed back as
     * is.
     */
    private fun loadMockFile(requestMethod: String, pathSegments: List<String>): String? {
        val method = requestMethod.lowercase(Locale.getDefault())
        val path = pathSegments
            .filter { it.isNotEmpty() }
            .joinToString("/") { it.lowercase(Locale.getDefault()) }

        val filePath = "$ROOT_ASSETS_FOLDER/$method/$path/response.json"
        logD(LOG_TAG, "Searching file: $filePath")
        return getAssetsFileContent(context, filePath)
    }
}
