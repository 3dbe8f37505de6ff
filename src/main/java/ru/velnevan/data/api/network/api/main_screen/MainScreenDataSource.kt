package ru.velnevan.data.api.network.api.main_screen

import ru.velnevan.data.api.network.models.BlockSignUpScreen

/**
 * Интерфейс взаимодействия с API первых экранов
 */
interface MainScreenDataSource {

    /**
     * Получение блоков главного экрана
     */
    fun loadMainScreen(): List<BlockSignUpScreen>

}
