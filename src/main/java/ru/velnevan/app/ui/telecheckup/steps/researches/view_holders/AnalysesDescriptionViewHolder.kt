/*
 * Fills the recycled row that shows the analyses description and an action button. The button is
 * styled once, when the holder is created: it gets the LEAD2 palette color as a 1 dp outline on a
 * drawable with 10 dp rounded corners, and as its text color. bind only replaces the description
 * text. Taps on the button go to whatever onButtonClicked holds at that moment.
 */
package ru.velnevan.app.ui.telecheckup.steps.researches.view_holders

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.velnevan.app.R
import ru.velnevan.app.ui.telecheckup.steps.researches.ResearchPresModel
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp

class AnalysesDescriptionViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.i_telecheckup_research_analyses_description, parent, false),
) {

    /**
     * The click listener reads this property on every tap, so it can be assigned any time after
     * construction. Until then a tap does nothing.
     */
    var onButtonClicked: () -> Unit = {}
    private var bAction: TextView? = null
    private var vTextDescription: TextView? = null

    init {
        bAction = itemView.findViewById(R.id.bAction)
        vTextDescription = itemView.findViewById(R.id.tvTextDescription)

        // Styling happens here and not in bind, so each holder looks up the palette and builds its
        // background only once.
        bAction?.run {
            val color = PaletteUtils.findColor(context, ColorCodes.LEAD2)

            background = GradientDrawable().apply {
                // The explicit label is needed because inside apply, this is the GradientDrawable,
                // which has no context.
                setStroke(1.dp(this@run.context), color)
                cornerRadius = 10.dp(this@run.context).toFloat()
            }
            setTextColor(color)
            setOnClickListener {
                onButtonClicked.invoke()
            }
        }
    }

    fun bind(model: ResearchPresModel.AnalysesDescription) {
        with(vTextDescription) {
            // If the layout has no tvTextDescription view, bind does nothing.
            this?.text = model.description
        }
    }

}
