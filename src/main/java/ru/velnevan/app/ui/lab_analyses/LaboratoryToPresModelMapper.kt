package ru.velnevan.app.ui.lab_analyses

import android.content.Context
import com.bumptech.glide.Glide
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.utils.dp
import ru.velnevan.widgets.analyzes.laboratory.LaboratoryPresModel

/**
 * Missing id and coordinates become 0, so a laboratory without coordinates maps to latitude 0.0,
 * longitude 0.0.
 */
class LaboratoryToPresModelMapper(private val context: Context? = null) {
    fun map(from: AnalysisLaboratory) =
        LaboratoryPresModel(
            id = from.id ?: 0L,
            name = from.name,
            price = from.priceFormat,
            address = from.address,
            picture = from.picture,
            workTime = from.workTime,
            lat = from.latitude?.toDouble() ?: 0.0,
            lng = from.longitude?.toDouble() ?: 0.0,
            // submit().get() blocks, so only a mapper given a context (the map's, whose map runs in
            // the interactor flow's map on IO) fetches the marker picture.
            markerIcon = context?.let { ctx ->
                from.picture?.let {
                    try {
                        Glide.with(ctx).asBitmap().override(28.dp(ctx)).circleCrop().load(it).submit().get()
                    } catch (exception: Exception) {
                        null
                    }
                }
            }
        )
}
