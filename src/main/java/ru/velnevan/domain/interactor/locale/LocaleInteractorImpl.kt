/*
 * Exposes the server language list as a cold single-value flow; collecting twice fetches twice,
 * and data source errors reach the collector.
 */
package ru.velnevan.domain.interactor.locale

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.velnevan.data.api.network.api.locale.LocaleDataSource
import ru.velnevan.data.api.network.models.Language

class LocaleInteractorImpl(private val localeDataSource: LocaleDataSource) : LocaleInteractor {

    override fun getLanguages(): Flow<List<Language?>?> = flow {
        emit(
            localeDataSource.loadLanguagesFromServer()
        )
    }
}
