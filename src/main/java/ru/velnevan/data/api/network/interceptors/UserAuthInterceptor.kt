/*
 * Attaches the User-Token header from UserSession to requests whose encoded path is not excluded,
 * refreshing the token through UserDataSource when the session holds none. For failed responses
 * outside declinePaths, the body is read once and its error code chooses the outcome. Unknown-user
 * and invalid-refresh codes log out; an expired token is cleared, refreshed and the request
 * resent; any other code returns the response rebuilt around the saved body. A missing refresh
 * token or a failed refresh ends in logout. Blocks synchronized on the interceptor serialize token
 * clearing and refreshing between threads.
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
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.responses.ErrorResponseBody
import java.io.IOException

internal class UserAuthInterceptor(
    private val excludedPaths: List<String> = emptyList(),
    private val declinePaths: List<String> = emptyList(),
    private val gson: Gson,
    private val session: UserSession
) : Interceptor, KoinComponent {

    /**
     * Resolved lazily from Koin on first use.
     */
    private val userDataSource: UserDataSource by inject()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (excludedPaths.contains(request.url.encodedPath)) {
            return chain.proceed(request)
        }

        if (session.userToken.isNullOrEmpty()) {
            chain.proceed(request).close()
            requestNewToken()
        }

        val newRequestBuilder = request.newBuilder().apply {
            session.userToken?.let { header(HEADER_TOKEN, it) }
        }

        val sentRequest = newRequestBuilder.build()
        val response = chain.proceed(sentRequest)

        if (declinePaths.contains(request.url.encodedPath)) return response

        if (response.isSuccessful) return response

        // Kept as a string because a body can be consumed only once. A non-JSON body parses to
        // null and reaches the else branch.
        val responseBodyString = response.body!!.string()
        val errorResponse = try {
            gson.fromJson(responseBodyString, ErrorResponseBody::class.java)
        } catch (_: Exception) {
            null
        }
        response.close() // close original response
        return when (errorResponse?.data?.error?.code) {
            in listOf(USER_NOT_FOUND, REFRESH_TOKEN_NOT_VALID_CODE) -> {
                // Codes 105 and 310 log the user out, and the saved error body is still returned
                // to the caller.
                session.logout().let {
                    response.newBuilder()
                        .body(
                            responseBodyString.toResponseBody(
                                "application/json; charset=utf-8".toMediaTypeOrNull()
                            )
                        ).build()
                }
            }
            // Code 104: the token is dropped if it is still the one sent, refreshed, and the request
            // retried once. The retry result is returned as is.
            TOKEN_EXPIRED_CODE -> {
                synchronized(this) {
                    // Comparing with the header that was sent avoids deleting a token another
                    // thread has already refreshed.
                    if (session.userToken == sentRequest.header(HEADER_TOKEN)) {
                        session.deleteUserToken()
                    }
                }
                requestNewToken()
                val retryRequest = request.newBuilder().apply {
                    session.userToken?.let { header(HEADER_TOKEN, it) }
                }.build()
                chain.proceed(retryRequest)
            }
            // Code 418 gets neither logout nor retry; only the body is rebuilt from the saved
            // string.
            TOKEN_BLACK_LIST -> {
                response.newBuilder()
                    .body(
                        responseBodyString.toResponseBody(
                            "application/json; charset=utf-8".toMediaTypeOrNull()
                        )
                    ).build()
            }
            else -> {
                response.newBuilder()
                    .body(
                        responseBodyString.toResponseBody(
                            "application/json; charset=utf-8".toMediaTypeOrNull()
                        )
                    ).build()
            }
        }
    }

    private fun requestNewToken() {
        synchronized(this) {
            // Only a null token starts a refresh. A non-empty refresh token is posted; a null or
            // empty one leads to logout(true).
            if (session.userToken == null) {
                val refreshToken = session.refreshUserToken
                if (!refreshToken.isNullOrEmpty()) {
                    postUserRefreshToken(refreshToken)
                } else {
                    session.logout(true)
                }
            }
        }
    }

    /**
     * Any exception from refreshTokens is swallowed and ends in session.logout(), so intercept
     * carries on with whatever token the session then holds.
     */
    private fun postUserRefreshToken(refreshToken: String) {
        try {
            userDataSource.refreshTokens(refreshToken)
        } catch (e: Exception) {
            session.logout()
        }
    }

    private companion object {
        const val REFRESH_TOKEN_NOT_VALID_CODE = 310
        const val TOKEN_EXPIRED_CODE = 104
        private const val HEADER_TOKEN = "User-Token"
        const val TOKEN_BLACK_LIST = 418
        const val USER_NOT_FOUND = 105
    }
}
