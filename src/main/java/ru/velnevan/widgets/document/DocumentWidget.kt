/*
 * Inflates w_document into itself and fills it from a DocumentPresModel: an icon, a title, and a
 * divider hidden for the last row. A tap anywhere on the widget calls the model's onClick with
 * that model.
 */
package ru.velnevan.widgets.document

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class DocumentWidget(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs),
    Widget {

    private val tvTitle: TranslatableTextDrView
    private val ivImage: androidx.appcompat.widget.AppCompatImageView
    private val vcDocument: LinearLayout
    private val vDivider: DrView

    init {
        inflate(context, R.layout.w_document, this)

        tvTitle = findViewById(R.id.tvTitle)
        ivImage = findViewById(R.id.ivImage)
        vcDocument = findViewById(R.id.vcDocument)
        vDivider = findViewById(R.id.vDivider)
    }

    /**
     * Any ItemData other than DocumentPresModel throws ClassCastException. Each call replaces the
     * click listener, so a view bound again reports the newest model.
     */
    override fun setData(item: ItemData) {
        val model = item as DocumentPresModel

        ivImage.setImageResource(model.iconRes)
        tvTitle.text = model.title

        this.setOnClickListener {
            (item as DocumentPresModel).onClick(item)
        }

        // The divider is dropped under the final row, as marked by isLast.
        goneIf(vDivider, model.isLast)

    }
}
