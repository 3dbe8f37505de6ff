package ru.velnevan.data.api.network.api.medcard

import java.io.File

import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard

/**
 * Интерфейс взаимодействия с API медкарты
 */
interface MedcardDataSource {

    /**
     * Получение всех медкарт
     */
    fun loadMedcardsFromServer(): List<Medcard>

    /**
     * Метод для активации медкарты
     */
    fun changeCurrentMedcard(id: Long): Boolean

    /**
     * Получение медкарты
     */
    fun loadMedcardFromServer(medcardId: Long): Medcard

    /**
     * Метод для смены фотографии медкарты
     */
    fun changePhoto(medcardId: Long, newPhoto: File): Boolean

    /**
     * Метод для создания медкарты
     */
    fun createMedcard(medcard: CreateMedcard): Boolean

    /**
     * Метод для удаления медкарты
     */
    fun deleteMedcard(id: Long): Boolean
}
