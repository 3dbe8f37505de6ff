/*
 * Fetches onboarding banners through OnBoardingApi and returns them only when the response reports
 * success and carries data. Otherwise it throws a plain Exception.
 */
package ru.velnevan.data.api.network.api.on_boarding

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.OnBoardingBanner

class OnBoardingDataSourceImpl(private val onBoardingApi: OnBoardingApi) :
    OnBoardingDataSource, RetrofitDataSource {

    override fun loadOnBoardingBanners(): List<OnBoardingBanner> =
        executeWithResponse { onBoardingApi.getOnBoarding() }.run {
            if (success) data ?: throw Exception() else throw Exception()
        }
}
