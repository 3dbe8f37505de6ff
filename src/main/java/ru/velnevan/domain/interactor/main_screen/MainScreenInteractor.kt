/*
 * Domain call for loading the main screen's blocks; the list and its entries may be null.
 */
package ru.velnevan.domain.interactor.main_screen

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.BlockSignUpScreen

interface MainScreenInteractor {
    fun getMainScreen(): Flow<List<BlockSignUpScreen?>?>
}
