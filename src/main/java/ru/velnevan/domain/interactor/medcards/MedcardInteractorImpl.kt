/*
 * Implements the medcard operations by wrapping each data source call in a cold flow that emits
 * that call's single result. The call runs only when a collector starts, and runs again on every
 * new collection, so callers must collect to trigger a request; any exception the data source
 * throws reaches the collector.
 */
package ru.velnevan.domain.interactor.medcards

import java.io.File

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow

import ru.velnevan.data.api.network.api.medcard.MedcardDataSource
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard

class MedcardInteractorImpl(private val medcardDataSource: MedcardDataSource) : MedcardInteractor {

    /**
     * Created with no replay and no buffer, so emit suspends until current subscribers take the
     * signal, and late subscribers miss it.
     */
    override val onMedcardChangedMutableSharedFlow = MutableSharedFlow<Unit>()

    override fun getMedcard(medcardId: Long) = flow {
        val medcard = medcardDataSource.loadMedcardFromServer(medcardId)
        emit(medcard)
    }

    override fun changePhoto(medcardId: Long, newPhoto: File) = flow {
        val isSuccess = medcardDataSource.changePhoto(medcardId, newPhoto)
        emit(isSuccess)
    }

    override fun createMedcard(medcard: CreateMedcard) = flow {
        val isSuccess = medcardDataSource.createMedcard(medcard)
        emit(isSuccess)
    }

    override fun getMedcards() = flow {
        val medcards = medcardDataSource.loadMedcardsFromServer()
        emit(medcards)
    }

    override fun deleteMedcard(id: Long) = flow {
        val isSuccess = medcardDataSource.deleteMedcard(id)
        emit(isSuccess)
    }

    override fun changeCurrentMedcard(id: Long) = flow {
        val isSuccess = medcardDataSource.changeCurrentMedcard(id)
        emit(isSuccess)
    }
}
