/*
 * Turns API banners into page models in the same order, with subtitle becoming description. First
 * and last are set from the index, so a single banner (size 1, index 0) is both.
 */
package ru.velnevan.app.ui.on_boarding

import ru.velnevan.data.api.network.models.OnBoardingBanner

class OnBoardingBannerToPresModelMapper {
    fun map(from: List<OnBoardingBanner>): List<OnBoardingPagePresModel> = from.mapIndexed { index, banner ->
        OnBoardingPagePresModel(
            id = banner.id,
            photo = banner.image,
            title = banner.title,
            description = banner.subtitle,
            isLast = index == from.size - 1,
            isFirst = index == 0,
        )
    }
}
