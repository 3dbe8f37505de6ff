/*
 * Declares the medcard operations the domain layer offers: each returns a Flow of loaded medcards
 * or a success flag, and a mutable shared flow carries Unit signals that medcards changed.
 */
package ru.velnevan.domain.interactor.medcards

import java.io.File

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard

interface MedcardInteractor {
    val onMedcardChangedMutableSharedFlow: MutableSharedFlow<Unit>

    fun getMedcard(medcardId: Long): Flow<Medcard>

    fun changePhoto(medcardId: Long, newPhoto: File): Flow<Boolean>

    fun createMedcard(medcard: CreateMedcard): Flow<Boolean>

    fun getMedcards(): Flow<List<Medcard>>

    fun deleteMedcard(id: Long): Flow<Boolean>

    fun changeCurrentMedcard(id: Long): Flow<Boolean>
}
