/*
 * Builds a ClinicFilterPresModel of display strings from nullable filter ranges and the user's
 * chosen filter settings. Each chosen value is paired with a default: the range's bounds, today's
 * date or a cached translation. Formatting and translations come from dependencies that Koin
 * injects.
 */
package ru.velnevan.app.ui.clinic_filter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.ClinicFilterRanges
import ru.velnevan.data.api.network.models.ClinicFilterSettings
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.utils.formatTo
import org.joda.time.LocalDate

class ClinicFilterToPresModelMapper : KoinComponent {

    /**
     * Injected lazily by Koin on first access, so Koin must be started before map is called.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    fun map(
        filterRanges: ClinicFilterRanges?,
        filterSettings: ClinicFilterSettings?
    ): ClinicFilterPresModel {
        val isNearest: Boolean = filterSettings?.isNearest ?: false
        // Built only when both bounds are set; min 500, max 2000 and symbol "₽" give "500 ₽ - 2000
        // ₽".
        val selectedPrice: String =
            if (filterSettings?.minPrice != null && filterSettings.maxPrice != null) {
                "${filterSettings.minPrice} ${filterRanges?.priceSymbol} - ${filterSettings.maxPrice} ${filterRanges?.priceSymbol}"
            } else {
                ""
            }
        val priceRange: String =
            "${filterRanges?.minPrice} ${filterRanges?.priceSymbol} - ${filterRanges?.maxPrice} ${filterRanges?.priceSymbol}"
        val selectedDate: String =
            if (filterSettings?.date != null) {
                // The double-bang is needed because the compiler cannot treat the property as
                // non-null after the check above.
                dateTimeFormatter.toHumanReadableDays(filterSettings.date!!)
            } else {
                ""
            }
        val todayDate: String =
            dateTimeFormatter.toHumanReadableDays(LocalDate.now())
        // Both times are formatted as HH:mm, giving text such as "09:00 - 18:00".
        val selectedTime: String =
            if (filterSettings?.startTime != null && filterSettings.endTime != null) {
                "${filterSettings.startTime?.formatTo("HH:mm")} - ${filterSettings.endTime?.formatTo("HH:mm")}"
            } else {
                ""
            }
        val timeRange: String =
            "${filterRanges?.minTime?.formatTo("HH:mm")} - ${filterRanges?.maxTime?.formatTo("HH:mm")}"
        // singleOrNull yields an empty string both when no entry matches the chosen id and when
        // several entries do.
        val experience: String = filterRanges
            ?.experienceList
            ?.singleOrNull { clinicFilterExperience ->
                filterSettings?.experience == clinicFilterExperience.id
            }
            ?.value ?: ""
        val experienceDefault: String =
            translationInteractor.findTranslationInCache("select.clinic.filter.doctor.experience.default")
        // A null or empty selection gives "" without reading the ranges. Otherwise the range
        // entries whose ids were chosen are kept in range order and joined with "; ", and chosen
        // ids absent from the ranges are dropped. For example, chosen ids [2, 5] against range ids
        // 1, 2, 3 with values "A", "B", "C" give "B".
        val degrees: String = filterSettings
            ?.degrees
            ?.takeIf { it.isNotEmpty() }
            ?.let { settingDegrees ->
                filterRanges
                    ?.degrees
                    ?.filter { clinicFilterDegree ->
                        settingDegrees.contains(clinicFilterDegree.id)
                    }
            }
            ?.joinToString(separator = "; ") { clinicFilterDegree ->
                clinicFilterDegree.value
            }
            ?: ""
        val degreeDefault: String =
            translationInteractor.findTranslationInCache("select.clinic.filter.doctor.degree.default")
        // Uses the same selection and join rules as degrees, applied to categories.
        val category: String = filterSettings
            ?.categories
            ?.takeIf { it.isNotEmpty() }
            ?.let { settingCategories ->
                filterRanges
                    ?.categories
                    ?.filter { clinicFilterCategory ->
                        settingCategories.contains(clinicFilterCategory.id)
                    }
            }
            ?.joinToString(separator = "; ") { category ->
                category.value
            }
            ?: ""
        val categoryDefault: String =
            translationInteractor.findTranslationInCache("select.clinic.filter.doctor.category.default")
        return ClinicFilterPresModel(
            isNearest = isNearest,
            defaultPrice = priceRange,
            price = selectedPrice,
            defaultAppointmentDate = todayDate,
            appointmentDate = selectedDate,
            defaultAppointmentTime = timeRange,
            appointmentTime = selectedTime,
            defaultExperience = experienceDefault,
            experience = experience,
            defaultCategory = categoryDefault,
            category = category,
            defaultDegree = degreeDefault,
            degree = degrees
        )
    }
}
