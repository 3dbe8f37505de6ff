/*
 * Sets a locale header from the session's selectedLanguage on every request. The session is
 * fetched lazily from Koin and the value is read per call, so a language change applies to the
 * next request.
 */
package ru.velnevan.data.api.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.UserSession
import java.io.IOException

internal class LocaleInterceptor : Interceptor, KoinComponent {

    private val session by inject<UserSession>()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HEADER_LOCALE, session.selectedLanguage)
            .build()
        return chain.proceed(request)
    }

    private companion object {
        private const val HEADER_LOCALE = "locale"
    }
}
