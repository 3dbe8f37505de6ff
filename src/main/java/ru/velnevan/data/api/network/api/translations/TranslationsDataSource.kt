/*
 * Contract for fetching a key-to-text translation map for a locale.
 */
package ru.velnevan.data.api.network.api.translations

interface TranslationsDataSource {

    fun loadTranslationsFromServer(locale : String) : Map<String, String>

}
