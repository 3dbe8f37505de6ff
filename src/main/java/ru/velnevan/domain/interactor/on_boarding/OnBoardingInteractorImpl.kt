/*
 * Implements that contract by wrapping a single data-source load in a flow.
 */
package ru.velnevan.domain.interactor.on_boarding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.on_boarding.OnBoardingDataSource
import ru.velnevan.data.api.network.models.OnBoardingBanner

class OnBoardingInteractorImpl(
    private val onBoardingDataSource: OnBoardingDataSource,
) : OnBoardingInteractor {

    /**
     * The load runs again on each collection, not when this method is called, and its exceptions
     * reach the collector.
     */
    override fun getOnBoardingBanners(): Flow<List<OnBoardingBanner>> = flow {
        emit(onBoardingDataSource.loadOnBoardingBanners())
    }

}
