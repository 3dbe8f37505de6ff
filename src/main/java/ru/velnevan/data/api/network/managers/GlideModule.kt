/*
 * Sets up the app-wide Glide image loader. Every request defaults to RGB_565 decoding, and URL
 * loads can also use an OkHttp client built here. Glide calls registerComponents when it first
 * initializes, and that is when the client's four interceptors are fetched from Koin, so Koin must
 * already be started.
 */
package ru.velnevan.data.api.network.managers

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import okhttp3.OkHttpClient
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import ru.velnevan.data.api.network.interceptors.AppVersionInterceptor
import ru.velnevan.data.api.network.interceptors.ApplicationAuthInterceptor
import ru.velnevan.data.api.network.interceptors.LocaleInterceptor
import ru.velnevan.data.api.network.interceptors.UserAuthInterceptor
import java.io.InputStream

internal class GlideModule : AppGlideModule(), KoinComponent {

	override fun applyOptions(
		context: Context,
		glideBuilder: GlideBuilder,
	) {
		with(glideBuilder) {
			// RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory; this
			// is a preference, not a forced format.
			setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
		}
	}

	override fun registerComponents(
		context: Context,
		glide: Glide,
		registry: Registry,
	) {
		// OkHttp runs interceptors in the order they are added, so the user auth interceptor sees
		// each request first and the app version interceptor sees it last.
		registry.append(
			GlideUrl::class.java,
			InputStream::class.java,
			OkHttpUrlLoader.Factory(
				OkHttpClient.Builder()
					.addInterceptor(get<UserAuthInterceptor>())
					.addInterceptor(get<ApplicationAuthInterceptor>())
					.addInterceptor(get<LocaleInterceptor>())
					.addInterceptor(get<AppVersionInterceptor>())
					.build(),
			),
		)
	}
}
