/*
 * Declares loading the banner list as a Flow.
 */
package ru.velnevan.domain.interactor.banners

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Banner

interface BannersInteractor {
    fun getBanners(): Flow<List<Banner>>
}
