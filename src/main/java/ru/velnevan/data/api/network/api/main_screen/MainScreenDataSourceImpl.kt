package ru.velnevan.data.api.network.api.main_screen

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.BlockSignUpScreen

/**
 * Реализация взаимодействия с API первых экранов
 */
class MainScreenDataSourceImpl(
    private val mainScreenApi: MainScreenApi
) : RetrofitDataSource, MainScreenDataSource{

    /**
     * Метод для загрузки главных экранов
     */
    override fun loadMainScreen(): List<BlockSignUpScreen> {
        // The call runs through executeWithResponse, which reports success and data separately.
        val load = executeWithResponse {
            mainScreenApi.getMainScreen()
        }

        // Success with null data is also treated as failure, so the list returned is never null.
        if (!load.success) throw Exception() // TODO Сделать свой тип исключения
        val result = load.data ?: throw Exception()

        return result
    }

}
