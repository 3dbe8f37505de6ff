/*
 * Adapts MedcardApi to the medcard data source by building each call inside executeWithResponse.
 * Write methods return checkForSuccess of that response. Load methods read its success flag and
 * data, and throw a plain Exception when the flag is false or the data is null.
 */
package ru.velnevan.data.api.network.api.medcard

import java.io.File

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Medcard
import ru.velnevan.data.api.network.requests.PostMedcardCurrentRequestBody
import ru.velnevan.data.api.network.requests.PostMedcardRequestBody

/**
 * Реализация взаимодействия с API медкарты
 */
class MedcardDataSourceImpl(private val medcardApi: MedcardApi) : MedcardDataSource,
    RetrofitDataSource {

    override fun deleteMedcard(id: Long): Boolean = checkForSuccess(
        executeWithResponse {
            medcardApi.deleteMedacrdId(id)
        }
    )

    /**
     * A failed request or missing data throws instead of returning an empty list.
     */
    override fun loadMedcardsFromServer(): List<Medcard> {
        val load = executeWithResponse {
            medcardApi.getMedcard()
        }

        if (!load.success) throw Exception() // TODO Сделать свой тип исключения
        val result = load.data ?: throw Exception()

        return result
    }

    /**
     * The id travels in the request body, not in the path.
     */
    override fun changeCurrentMedcard(id: Long): Boolean = checkForSuccess(
        executeWithResponse {
            medcardApi.postMedcardCurrent(PostMedcardCurrentRequestBody(id))
        }
    )

    override fun loadMedcardFromServer(medcardId: Long): Medcard {
        val loadMedcard = executeWithResponse {
            medcardApi.getMedcardId(medcardId)
        }

        if (!loadMedcard.success) throw Exception() // TODO Сделать свой тип исключения
        val resultMedcard = loadMedcard.data ?: throw Exception()

        return resultMedcard
    }

    /**
     * Only id, photo and fileName are set.
     */
    override fun changePhoto(medcardId: Long, newPhoto: File): Boolean = checkForSuccess(
        executeWithResponse {
            // Unlike createMedcard, this body carries the medcard id. fileName comes from the
            // file, so avatar.jpg is sent as avatar.jpg.
            medcardApi
                .postMedcard(
                    PostMedcardRequestBody(
                        id = medcardId,
                        photo = newPhoto,
                        fileName = newPhoto.name
                    )
                )

        }
    )

    override fun createMedcard(medcard: CreateMedcard): Boolean = checkForSuccess(
        executeWithResponse {
            // relationship and sex must be non-null, or the !! operators throw while the body is
            // built. surname maps to lastName, and the model's lastName maps to middleName.
            // fileName is null when there is no photo.
            medcardApi.postMedcard(
                PostMedcardRequestBody(
                    photo = medcard.photo,
                    fileName = medcard.photo?.name,
                    relationship = medcard.relationship!!.id,
                    sex = medcard.sex!!.code,
                    lastName = medcard.surname,
                    name = medcard.name,
                    middleName = medcard.lastName,
                    birthday = medcard.birthday
                )
            )
        }
    )

}
