/*
 * Converts a network Clinic into a ClinicPresModel for display, replacing missing text with empty
 * strings and missing metro colors with a fixed default. When an icon URL exists, it also loads a
 * circular bitmap through Glide, and the calling thread waits for that load to finish. The button
 * label comes from cached translations and depends on doctorsAvailable.
 */
package ru.velnevan.app.ui.clinic.map

import android.content.Context
import com.bumptech.glide.Glide
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.dp
import ru.velnevan.utils.parseColor
import ru.velnevan.widgets.clinic.ClinicPresModel
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicToPresModelMapper(private val context: Context) : KoinComponent {

    /**
     * Resolved lazily from Koin on first use, inside map, so Koin must be started before mapping.
     */
    private val translationInteractor: TranslationInteractor by inject()

    /**
     * The rating is always converted to a string, so 4.5f gives "4.5", but the badge shows only
     * above 0, so 0.0 stays hidden.
     */
    fun map(from: Clinic): ClinicPresModel {
        return ClinicPresModel(
            id = from.id,
            name = from.name,
            icon = from.icon ?: "",
            // Loads the clinic logo synchronously as a round bitmap; null if loading fails
            markerIcon = from.icon?.let {
                try {
                    // submit().get() waits until Glide has decoded the bitmap at the size from
                    // dp(28, context).
                    Glide.with(context)
                        .asBitmap()
                        .override(dp(28, context))
                        .circleCrop()
                        .load(from.icon)
                        .submit()
                        .get()
                } catch (e: Exception) {
                    // Any load failure leaves the icon null instead of failing the whole mapping;
                    // icon still keeps the address.
                    null
                }
            },
            rating = from.rating.toString(),
            isRatingBadgeVisible = from.rating > 0f,
            address = from.address ?: "",
            metro = from.metro?.map {
                // A station with no color uses the default color string before parseColor. A
                // missing name or walking time becomes an empty string.
                MetroPresModel(
                    name = it.name ?: "",
                    color = (it.color ?: "#3C3C3C").parseColor(),
                    wayTime = it.wayTime ?: ""
                )
            } ?: emptyList(),
            price = from.price,
            latitude = from.latitude,
            longitude = from.longitude,
            doctorsAvailable = from.doctorsAvailable,
            buttonText = if (from.doctorsAvailable) {
                // With doctors available the label uses the show-doctors key. Otherwise it uses
                // the choose-time key.
                translationInteractor
                    .findTranslationInCache("clinics.clinic.info.show_doctors")
            } else {
                translationInteractor
                    .findTranslationInCache("assistant.choose.time")
            }
        )
    }
}
