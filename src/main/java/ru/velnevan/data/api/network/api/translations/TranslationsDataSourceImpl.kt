/*
 * Fetches translations for a locale through the inherited executeWithResponse and returns the
 * response's data map.
 */
package ru.velnevan.data.api.network.api.translations

import ru.velnevan.data.api.network.RetrofitDataSource

class TranslationsDataSourceImpl(private val translationsApi : TranslationsApi) : TranslationsDataSource, RetrofitDataSource {

    override fun loadTranslationsFromServer(locale : String) : Map<String, String> {
        val response = executeWithResponse { translationsApi.getTranslations(locale) }
        return if (response.success)
            // Throws a bare Exception on failure or when no map came back.
            response.data ?: throw Exception()
        else
            throw Exception()
    }

}
