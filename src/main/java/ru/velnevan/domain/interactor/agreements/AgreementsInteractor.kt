/*
 * Declares reading the newsletter setting and changing it, both exposed as Flows.
 */
package ru.velnevan.domain.interactor.agreements

import kotlinx.coroutines.flow.Flow

import ru.velnevan.data.api.network.models.Newsletter

interface AgreementsInteractor {

    fun getNewsletter(): Flow<Newsletter>

    fun setNewsletter(value: Boolean): Flow<Boolean>

}
