/*
 * Turns a telecheckup consultations step into a flat list of display items: a description first,
 * then, for each slot date, a date header, a specialist header and one row per consultation on
 * that date. map builds the leading item and hands the consultations to mapConsultations, which
 * groups them by date and asks mapConsultationStatus for each row's translated subtitle. The
 * formatter, translation and palette services come from Koin through lazy inject delegates, so
 * Koin must be started before map first runs.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation

import android.graphics.Color

import java.util.Locale

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationStatus
import ru.velnevan.data.api.network.models.ConsultationType
import ru.velnevan.data.api.network.models.TelecheckupConsultationsStepInfo
import ru.velnevan.domain.interactor.mobile_palettes.MobilePalettesInteractor
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo
import ru.velnevan.utils.parseColor

/**
 * Holds no state of its own besides the injected services, so one instance can map any number of
 * steps.
 */
class TelecheckupConsultationsStepInfoToPresModelMapper : KoinComponent {

    private val dateTimeFormatter by inject<DateTimeFormatterManager>()
    private val translationInteractor by inject<TranslationInteractor>()
    private val palettesInteractor by inject<MobilePalettesInteractor>()

    /**
     * The description item always comes first, so an empty consultation list still yields a
     * one-element list.
     */
    fun map(from: TelecheckupConsultationsStepInfo): List<ConsultationItemPresModel> {
        return listOf<ConsultationItemPresModel>(
            ConsultationItemPresModel.Description(
                text = from.description
            )
        ) + mapConsultations(from.consultation)
    }

    /**
     * groupBy keeps the order in which each date is first seen and the input order within a date,
     * so headers are not sorted: dates A, B, A give A with two rows, then B with one.
     */
    private fun mapConsultations(from: List<Consultation>): List<ConsultationItemPresModel> {
        return from
            .groupBy { it.slotDate }
            .map {
                // The specialist header takes its photo and name from the first consultation of
                // the date only. The photo may be null, and a missing name becomes an empty
                // string.
                listOf(
                    ConsultationItemPresModel.Date(
                        text = dateTimeFormatter.toHumanReadableDays(
                            date = it.key,
                            monthForm = DateTimeFormatterManager.MonthForm.SECOND,
                            isDaysOfTheWeekShort = true
                        ).capitalized()
                    ),
                    ConsultationItemPresModel.Emc(
                        imageUrl = it.value.firstOrNull()?.emc?.photo,
                        avatarPlaceholderResId = R.drawable.ic_male,
                        name = it.value.firstOrNull()?.emc?.name ?: ""
                    )
                ) + it.value.map { consultation ->
                    ConsultationItemPresModel.Consultation(
                        id = consultation.id,
                        fromTime = formatTo(consultation.slotTimeFrom, "HH:mm"),
                        toTime = formatTo(consultation.slotTimeTo, "HH:mm"),
                        color = consultation.color?.parseColor() ?: Color.WHITE,
                        title = if (consultation.doctorFake) consultation.slotSpecialization.name.lowercase(Locale.getDefault()).capitalized()
                        else "${consultation.slotSpecialization.name}, ${consultation.doctor.fullName}".capitalized(),
                        subTitle = mapConsultationStatus(
                            type = consultation.type,
                            status = consultation.status
                        ),
                        isActive = !listOf(
                            ConsultationStatus.CANCELED,
                            ConsultationStatus.COMPLETED_UNSUCCESSFULLY,
                            ConsultationStatus.ENDED,
                            ConsultationStatus.FILLED
                        ).contains(consultation.status),
                        statusColor = if (listOf(
                                ConsultationStatus.WAITING,
                                ConsultationStatus.CONNECTED
                            ).contains(consultation.status)
                        ) palettesInteractor.findColor(ColorCodes.COLOR3)
                        else palettesInteractor.findColor(ColorCodes.POLLAR6),
                        isAssistant = consultation.isAssistant,
                        doctorFake = consultation.doctorFake
                    )
                }
            }
            .flatten()
    }

    /**
     * Picks a translation key from the status and returns the cached translation for it; only NEW
     * also depends on the consultation type.
     */
    private fun mapConsultationStatus(
        type: ConsultationType,
        status: ConsultationStatus
    ): String {
        // Statuses without their own branch fall to the else branch and share the
        // processed-description key.
        return when (status) {
            ConsultationStatus.NEW -> translationInteractor.findTranslationInCache(
                key = when (type) {
                    // Regular and duty consultations share one subtitle key.
                    ConsultationType.CONSULTATION,
                    ConsultationType.DUTY_CONSULTATION -> "calendar.event.consultation.subtitle"
                    ConsultationType.CLINIC -> "calendar.event.clinic.subtitle"
                    // Any other type looks up the literal key "unknown", so its subtitle is
                    // whatever the cache holds for that key.
                    ConsultationType.LABORATORY -> "calendar.event.laboratory.subtitle"
                    else -> "unknown"
                }
            )
            ConsultationStatus.WAITING -> translationInteractor.findTranslationInCache(
                key = "calendar.event.status.waiting"
            )
            ConsultationStatus.CONNECTED -> translationInteractor.findTranslationInCache(
                key = "calendar.event.status.connected"
            )
            ConsultationStatus.ENDED -> translationInteractor.findTranslationInCache(
                key = "calendar.event.status.ended"
            )
            ConsultationStatus.FILLED -> translationInteractor.findTranslationInCache(
                key = "calendar.event.status.filled"
            )
            ConsultationStatus.CANCELED -> translationInteractor.findTranslationInCache(
                key = "calendar.event.status.canceled"
            )
            ConsultationStatus.COMPLETED_UNSUCCESSFULLY -> translationInteractor.findTranslationInCache(
                key = "calendar.event.status.completed.unsuccessfully"
            )
            else -> translationInteractor.findTranslationInCache(
                key = "consultation.type.online.description.processed"
            )
        }
    }

    // Upper-cases the first character, leaving the rest as is
    private fun String.capitalized(): String = replaceFirstChar { it.uppercase() }
}
