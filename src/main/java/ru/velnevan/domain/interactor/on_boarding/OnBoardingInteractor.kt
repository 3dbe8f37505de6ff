/*
 * Declares the contract for getting on-boarding banners as a flow of lists.
 */
package ru.velnevan.domain.interactor.on_boarding

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.OnBoardingBanner

interface OnBoardingInteractor {

    fun getOnBoardingBanners(): Flow<List<OnBoardingBanner>>

}
