/*
 * OkHttp interceptor that stamps each outgoing request with a version header holding a fixed
 * string, then passes it on down the chain.
 */
package ru.velnevan.data.api.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sends the app version in the "version" header on every request.
 */
internal class AppVersionInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header replaces any value already set under that name instead of adding a second one;
        // newBuilder leaves the original request unchanged.
        val request = chain.request().newBuilder().header(HEADER, APP_VERSION).build()
        return chain.proceed(request)
    }

    private companion object {
        private const val HEADER = "version"
        private const val APP_VERSION = "2.5.11"
    }
}
