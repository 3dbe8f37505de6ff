package ru.velnevan.data.api.network.api.locale

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Language

/**
 * Реализация взаимодействия с API локализации
 */
class LocaleDataSourceImpl(
    private val localeApi: LocaleApi
) : RetrofitDataSource, LocaleDataSource{

    /**
     * Метод для загрузки языков с сервера
     */
    override fun loadLanguagesFromServer(): List<Language> {
        // executeWithResponse comes from RetrofitDataSource and wraps the call result with a
        // success flag and data.
        val loadQuestion = executeWithResponse {
            localeApi.getLocale()
        }

        // A failed request and an empty body both surface as a plain Exception, so callers cannot
        // tell them apart.
        if (!loadQuestion.success) throw Exception() // TODO Сделать свой тип исключения
        val result = loadQuestion.data ?: throw Exception()

        return result
    }

}
