/*
 * Renders one consultation row with start and end times, a colored indicator bar, a title and an
 * appointment-type line, all looked up once at construction. Each bind fills the texts, colors the
 * row by whether the entry is active, and installs a click listener that hands the bound model to
 * onClick. Both branches recolor the times, indicator and title, because a recycled holder would
 * otherwise keep a previous entry's colors.
 */
package ru.velnevan.app.ui.telecheckup.steps.consultation.view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.consultation.ConsultationItemPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

class ConsultationViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_consultation_consultation, parent, false)
) {

    private var tvStartTime: TextView? = null
    private var tvEndTime: TextView? = null
    private var vEventIndicator: View? = null
    private var tvTitle: TextView? = null
    private var tvAppointmentType: TextView? = null
    /**
     * Assigned by the owner after creation and defaults to a no-op, so clicks before then do
     * nothing. The listener reads this property at click time, so reassigning it later still takes
     * effect.
     */
    var onClick: (data: ConsultationItemPresModel.Consultation) -> Unit = {  }

    init {
        with(itemView) {
            tvStartTime = findViewById(R.id.tvStartTime)
            tvEndTime = findViewById(R.id.tvEndTime)
            vEventIndicator = findViewById(R.id.vEventIndicator)
            tvTitle = findViewById(R.id.tvTitle)
            tvAppointmentType = findViewById(R.id.tvAppointmentType)
        }
    }

    fun bind(model: ConsultationItemPresModel.Consultation) {
        with(itemView) {
            tvStartTime?.text = model.fromTime
            tvEndTime?.text = model.toTime

            vEventIndicator?.background = GradientDrawable().also {
                it.setColor(model.color)
                it.cornerRadius = 2.dp(context).toFloat()
            }

            tvTitle?.text = model.title
            tvAppointmentType?.text = model.subTitle

            //Если запись активная, закрашиваем
            if (model.isActive) {
                tvStartTime?.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR4))
                tvEndTime?.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR4))
                vEventIndicator?.background = GradientDrawable().also {
                    it.setColor(model.color)
                    it.cornerRadius = 2.dp(context).toFloat()
                }
                tvTitle?.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR6))
                // The color is applied only when statusColor is non-null; otherwise the
                // appointment-type text keeps the color it had from the layout or an earlier bind.
                model.statusColor?.let { tvAppointmentType?.setTextColor(it) }
            } else {
                //Если запись неактивная, закрашиваем ее цветами COAL4 и POLLAR5
                tvStartTime?.setTextColor(PaletteUtils.findColor(context, ColorCodes.COAL4))
                tvEndTime?.setTextColor(PaletteUtils.findColor(context, ColorCodes.COAL4))
                // Inactive entries ignore model.color and draw the indicator in COAL4 instead.
                vEventIndicator?.background = GradientDrawable().also {
                    it.setColor(PaletteUtils.findColor(context, ColorCodes.COAL4))
                    it.cornerRadius = 2.dp(context).toFloat()
                }
                tvTitle?.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR5))
                tvAppointmentType?.setTextColor(PaletteUtils.findColor(context, ColorCodes.POLLAR5))
            }

            // Each bind replaces the previous listener, so a click delivers the model currently
            // bound rather than one from an earlier position.
            setOnClickListener {
                onClick.invoke(model)
            }
        }
    }

}
