/*
 * Turns a network Clinic into the presentation model used by the clinic widgets. Nulls become
 * empty strings, an empty list or a default colour, and the button text is picked from the
 * translation cache. The marker icon is downloaded and decoded synchronously inside map, so each
 * call can block on a network load.
 */
package ru.velnevan.app.ui.clinic.list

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

class ClinicToPresModelMapper(private val context: Context): KoinComponent {

    private val translationInteractor: TranslationInteractor by inject()

    fun map(from: Clinic): ClinicPresModel {
        return ClinicPresModel(
            id = from.id,
            name = from.name,

            icon = from.icon ?: "",

            markerIcon = try {
                // submit().get() blocks until Glide finishes, so map has to run off the main
                // thread. The bitmap is scaled to 28 dp converted to pixels and cropped to a
                // circle.
                from.icon?.let {
                    Glide.with(context)
                        .asBitmap()
                        .override(dp(28, context))
                        .circleCrop()
                        .load(it)
                        .submit()
                        .get()
                }
            } catch (error: Exception) {
                // A load or decode failure leaves the clinic without a marker bitmap instead of
                // failing the whole mapping, and a null icon URL also gives null.
                null
            },

            rating = from.rating.toString(),
            isRatingBadgeVisible = from.rating > 0,

            address = from.address ?: "",
            metro = from.metro?.map {
                // A metro station with no colour falls back to dark grey, #3C3C3C.
                MetroPresModel(
                    name = it.name ?: "",
                    wayTime = it.wayTime ?: "",
                    color = (it.color ?: "#3C3C3C").parseColor()
                )
            } ?: listOf(),

            price = from.price,

            latitude = from.latitude,
            longitude = from.longitude,

            doctorsAvailable = from.doctorsAvailable,
            buttonText = if (from.doctorsAvailable)
                            translationInteractor.findTranslationInCache("clinics.clinic.info.show_doctors")
                            else
                            translationInteractor.findTranslationInCache("assistant.choose.time")
        )
    }
}
