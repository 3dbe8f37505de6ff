package ru.velnevan.data.api.network.api.locale

import ru.velnevan.data.api.network.models.Language

/**
 * Интерфейс взаимодействия с API локализации
 */
interface LocaleDataSource {

    /**
     * Получение списка языков
     */
    fun loadLanguagesFromServer(): List<Language>

}
