/*
 * Loads banners from the banners data source inside a cold flow, so the load runs once per
 * collection and emits that single list.
 */
package ru.velnevan.domain.interactor.banners

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.banners.BannersDataSource
import ru.velnevan.data.api.network.models.Banner

class BannersInteractorImpl(private val bannersDataSource: BannersDataSource) :
    BannersInteractor {

    override fun getBanners(): Flow<List<Banner>> {
        return flow { emit(bannersDataSource.loadBanners()) }
    }
}
