/*
 * Wraps MainScreenDataSource.loadMainScreen in a cold flow that emits its result once per
 * collection.
 */
package ru.velnevan.domain.interactor.main_screen

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.main_screen.MainScreenDataSource
import ru.velnevan.data.api.network.models.BlockSignUpScreen

class MainScreenInteractorImpl(private val mainScreenDataSource: MainScreenDataSource) :
    MainScreenInteractor {

    override fun getMainScreen(): Flow<List<BlockSignUpScreen?>?> = flow {
        // Null results pass through unchanged, and failures reach the collector.
        emit(
            mainScreenDataSource.loadMainScreen()
        )
    }
}
