/*
 * Builds the incoming call screen model from consultation details, using the doctor's photo and
 * name and a translated call type.
 */
package ru.velnevan.app.ui.incoming_call

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.domain.interactor.translation.TranslationInteractor

class IncomingCallPresModelMapper : KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: ConsultationDetails): IncomingCallPresModel {
        return IncomingCallPresModel(
            avatar = from.doctor.photo,
            fullName = "${from.doctor.firstName} ${from.doctor.middleName} ${from.doctor.lastName}",
            callType = if (from.channel == ConsultationDetails.Channel.VIDEO || from.channel == null) {
                translationInteractor.findTranslationInCache("call.video.title")
            } else {
                translationInteractor.findTranslationInCache("call.audio.title")
            }
        )
    }
}
