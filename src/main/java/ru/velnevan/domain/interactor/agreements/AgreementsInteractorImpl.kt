/*
 * Turns the agreements data source calls into cold Flows that each emit one value.
 */
package ru.velnevan.domain.interactor.agreements

import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.agreements.AgreementsDataSource

class AgreementsInteractorImpl(
    private val agreementsDataSource: AgreementsDataSource
) : AgreementsInteractor {

    /**
     * Nothing loads until the flow is collected, and each collector starts a new data source call.
     */
    override fun getNewsletter() = flow {
        emit(agreementsDataSource.loadNewsletter())
    }

    override fun setNewsletter(value: Boolean) = flow {
        emit(agreementsDataSource.setNewsletter(value))
    }

}
