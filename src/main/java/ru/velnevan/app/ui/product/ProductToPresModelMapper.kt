/*
 * Converts a network Product into a ProductPresModel. It formats the start and finish dates with
 * the injected formatter and builds strings with a bold count for each service's available and
 * used amounts. Each doctor gets a nearest-appointment caption made from a cached translation and
 * the doctor's slot date. Null names, prices and lists are replaced with empty values, so only
 * imageUrl can stay null.
 */
package ru.velnevan.app.ui.product

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager
import ru.velnevan.domain.managers.formatter.DateTimeFormatterManager.MonthForm
import ru.velnevan.widgets.product.doctor.ProductDoctorPresModel
import ru.velnevan.widgets.specialist.SpecialistPresModel
import ru.velnevan.widgets.tree_title.ThreeTitlePresModel

class ProductToPresModelMapper : KoinComponent {
    /**
     * Both dependencies are resolved lazily from Koin on first use, so map needs no constructor
     * arguments.
     */
    private val dateTimeFormatter: DateTimeFormatterManager by inject()
    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: Product): ProductPresModel {
        // A null name, full name or price becomes "", a null estimation becomes 0, and a null list
        // becomes an empty list. Each specialization's last flag is true only for the final entry:
        // with 3 entries, only index 2 gets true.
        return ProductPresModel(
            from.id,
            from.imageUrl,
            from.name ?: "",
            from.nameFull ?: "",
            dateTimeFormatter.toHumanReadableFormat(
                from.dateStart, true, MonthForm.SECOND
            ),
            dateTimeFormatter.toHumanReadableFormat(
                from.dateFinish, true, MonthForm.SECOND
            ),
            from.price ?: "",
            from.priceWithDiscount ?: "",
            from.isMyProduct,
            from.servicesDescriptions?.map {
                ThreeTitlePresModel(
                    it.productName,
                    it.service.info,
                    mapAvailableString(it.service.available),
                    mapUsedString(it.service.used),
                )
            } ?: emptyList(),
            from.specializations?.mapIndexed { index, specialization ->
                SpecialistPresModel(
                    specialization.id,
                    specialization.photo,
                    specialization.name ?: "",
                    from.specializations!!.size - 1 == index
                )
            } ?: emptyList(),
            from.doctors?.map { doctor ->
                ProductDoctorPresModel(
                    doctor.id,
                    doctor.photo,
                    doctor.fio,
                    doctor.estimation ?: 0f,
                    doctor.isFavorite,
                    doctor.price,
                    generateNearestAppointmentDateString(doctor)
                )
            } ?: emptyList()
        )
    }

    /**
     * The bold span starts at title.length, so it covers the space and the number. With title
     * "Available:" and 3, the result is "Available: 3" and the bold part runs from index 10 to 12.
     */
    private fun mapAvailableString(available: Int): SpannableString {
        val title = translationInteractor.findTranslationInCache("product.available.title")
        val resultString = "$title $available"
        val spannableString = SpannableString(resultString)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            title.length,
            resultString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Uses the same pattern as mapAvailableString with the used-count key, so only the space and
     * count after the title are bold.
     */
    private fun mapUsedString(used: Int): SpannableString {
        val title = translationInteractor.findTranslationInCache("product.used.title")
        val resultString = "$title $used"
        val spannableString = SpannableString(resultString)
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            title.length,
            resultString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Returns plain text with no spans: the capitalised translation, a space, and the doctor's
     * nearest slot formatted by the single-argument toHumanReadableFormat.
     */
    private fun generateNearestAppointmentDateString(
        doctor: Product.AllowedDoctor
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        var text = translationInteractor.findTranslationInCache("doctors.nearest.order")
        // The emptiness check stops text[0] from throwing when the translation is empty. Only the
        // first character is upper-cased, and the rest is kept as it is.
        if (text.isNotEmpty())
            text = "${text[0].toString().uppercase()}${text.substring(1)}"
        return builder.append("$text ${dateTimeFormatter.toHumanReadableFormat(doctor.nearestSlot)}")
    }
}
