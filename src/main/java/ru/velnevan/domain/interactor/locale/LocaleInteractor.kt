/*
 * Domain call for fetching languages; both the list and its entries may be null.
 */
package ru.velnevan.domain.interactor.locale

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.Language

interface LocaleInteractor {

    fun getLanguages() : Flow<List<Language?>?>
}
