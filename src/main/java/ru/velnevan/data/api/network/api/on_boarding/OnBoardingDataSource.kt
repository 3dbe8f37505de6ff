/*
 * Contract for fetching the list of onboarding banners from the network.
 */
package ru.velnevan.data.api.network.api.on_boarding

import ru.velnevan.data.api.network.models.OnBoardingBanner

interface OnBoardingDataSource {

    fun loadOnBoardingBanners(): List<OnBoardingBanner>
}
