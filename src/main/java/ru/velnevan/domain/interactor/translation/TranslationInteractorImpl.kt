/*
 * Fetches translations for a locale from the network data source, stores them in the in-memory
 * cache, and answers key lookups from that cache. A miss falls back to built-in texts, and then to
 * the key itself.
 */
package ru.velnevan.domain.interactor.translation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.translations.TranslationsDataSource
import ru.velnevan.domain.services.translation.TranslationInMemoryDataSource

internal class TranslationInteractorImpl(
    private val translationsDataSource: TranslationsDataSource,
    private val translationInMemoryDataSource: TranslationInMemoryDataSource
) : TranslationInteractor {

    /**
     * Nothing is requested until the flow is collected, and each collection repeats the request.
     */
    override fun getTranslationsFromServer(
        locale: String
    ): Flow<Boolean> =
        flow {
            val local = translationsDataSource.loadTranslationsFromServer(
                locale = locale
            )
            // Clearing first drops entries from any earlier load before the new set is stored.
            translationInMemoryDataSource.clear()
            translationInMemoryDataSource.saveAll(local)
            // Emits false when the server returned nothing. The cache has still been cleared, so
            // lookups then rely on checkKey.
            emit(local.isNotEmpty())
        }

    override fun findTranslationInCache(key: String): String {
        // A cache hit wins. On a miss an unknown key such as "a.b" comes back as "a.b".
        val result = translationInMemoryDataSource.find(key) ?: checkKey(key)
        return result
    }

    override fun clearCache() =
        translationInMemoryDataSource.clear()

    // Built-in fallback texts for keys missing from the cache; unknown keys are returned as is.
    private fun checkKey(key: String): String =
        when (key) {
            "support.error.message" -> "Приложение для отправки электронной почты не найдено"
            "support.cancel" -> "Отмена"
            "support.mail.cancel" -> "Отмена"
            "support.mail.contact", "support.contact" -> "Связаться со службой поддержки"
            "vpn.title" -> "Что-то пошло не так"
            "vpn.description" -> "Просим прощения за неудобство. Мы фиксируем все неисправности и работаем над их устранением."
            "vpn.report.bag" -> "Сообщить о проблеме"
            "vpn.refresh" -> "Попробовать еще раз"
            "call.press.back" -> "Нажатие вернет вас к звонку"
            "crash.button.text" -> "Перезапустить Приложение"
            "crash.description" -> "Просим прощения за неудобство. Мы фиксируем все неисправности, постараемся исправить как можно скорее."
            "crash.title" -> "Ой! Что-то пошло не так."
            else -> key
        }


}
