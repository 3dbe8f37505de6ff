/*
 * Attaches the app token from UserSession to each request whose encoded path is not in
 * excludedPaths, fetching a token through AppDataSource first when none is stored. A failed
 * response has its body read once and parsed as ErrorResponseBody. Token error codes clear and
 * refetch the token and resend the request; any other failure returns the response rebuilt around
 * the saved body. Blocks synchronized on the interceptor keep clearing and fetching from
 * overlapping across threads.
 */
package ru.velnevan.data.api.network.interceptors

import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.api.app.AppDataSource
import ru.velnevan.data.api.network.responses.ErrorResponseBody
import ru.velnevan.utils.logE
import java.io.IOException

internal class ApplicationAuthInterceptor(
    private val excludedPaths: List<String> = emptyList(),
    private val gson: Gson,
    private val session: UserSession
) : Interceptor, KoinComponent {

    /**
     * Resolved lazily from Koin on first use, not when the interceptor is constructed.
     */
    private val appDataSource: AppDataSource by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The match is exact on the encoded path, so a query string does not affect it.
        if (excludedPaths.contains(request.url.encodedPath)) {
            return chain.proceed(request)
        } else {
            if (session.tokenApp.isNullOrEmpty()) requestNewToken()

            val newRequestBuilder = request.newBuilder().apply {
                session.tokenApp?.let { header(HEADER_TOKEN, it) }
            }

            val sentRequest = newRequestBuilder.build()
            val response = chain.proceed(sentRequest)

            if (response.isSuccessful) return response

            // A response body can be read only once, so the string is kept for parsing and for the
            // rebuilt response.
            val responseBodyString = response.body!!.string()
            // A body that is not valid JSON yields null, which falls through to the rebuild
            // branch.
            val errorResponse = try {
                gson.fromJson(responseBodyString, ErrorResponseBody::class.java)
            } catch (_: Exception) {
                null
            }
            val tokenErrorCodes = listOf(TOKEN_EXPIRED_CODE, TOKEN_APP_NOT_FOUND)
            // Error codes 300 and 92 mean the app token is unusable: it is dropped if it is still
            // the one sent, a new one fetched, and the request retried once without checking the
            // retry's result.
            return if (errorResponse?.data?.error?.code in tokenErrorCodes) {
                synchronized(this) {
                    // Comparing with the header actually sent stops a thread from dropping a token
                    // that another thread has already replaced.
                    if (session.tokenApp == sentRequest.header(HEADER_TOKEN)) session.deleteTokenApp()
                }
                requestNewToken()
                val retryRequestBuilder = request.newBuilder().apply {
                    session.tokenApp?.let { header(HEADER_TOKEN, it) }
                }
                return chain.proceed(retryRequestBuilder.build())
            } else {
                response.newBuilder()
                    .body(responseBodyString.toResponseBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                    .build()
            }
        }
    }

    private fun requestNewToken() {
        synchronized(this) {
            synchronized(this) {
                // Only a null token starts authorizeApplication. A failure is only logged, and if
                // no token gets stored, the request goes out without the header.
                if (session.tokenApp == null) {
                    try {
                        appDataSource.authorizeApplication()
                    } catch (e: Exception) {
                        logE("OkHttp", "$e")
                    }
                }
            }
        }
    }

    private companion object {
        private const val HEADER_TOKEN = "token"

        const val TOKEN_APP_NOT_FOUND = 92
        const val TOKEN_EXPIRED_CODE = 300
    }
}
