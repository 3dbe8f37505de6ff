/*
 * Contract for loading locale translations from the server, cache lookup and cache clearing.
 */
package ru.velnevan.domain.interactor.translation

import kotlinx.coroutines.flow.Flow

interface TranslationInteractor {

    fun getTranslationsFromServer(locale: String): Flow<Boolean>

    fun findTranslationInCache(key: String): String

    fun clearCache()
}
