/*
 * Sets a device header to Build.MODEL on every outgoing request, replacing any header of that name
 * already present.
 */
package ru.velnevan.data.api.network.interceptors

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import java.io.IOException

internal class DeviceInfoInterceptor : Interceptor, KoinComponent {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().header(HEADER, Build.MODEL).build()
        return chain.proceed(request)
    }

    companion object {
        private const val HEADER = "device"
    }
}
