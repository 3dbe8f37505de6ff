/*
 * Shows one Recommendation by inflating its layout in init, then binding the title, the comment
 * and the visibility flags in setData. The view lookups are lazy, so they run only after inflation
 * has added the children. setData can be called again on the same view, so every branch sets a
 * value rather than leaving the previous item's state.
 */
package ru.velnevan.widgets.consultation.result

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget

class RecommendationWidget(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Widget {

    private val tvContentTitle: TextView by lazy { findViewById(R.id.tvContentTitle)}
    private val tvComment: TextView by lazy { findViewById(R.id.tvComment) }
    private val rlCommentLayout: RelativeLayout by lazy { findViewById(R.id.rlCommentLayout) }
    private val vRightArrow: DrImageView by lazy { findViewById(R.id.vRightArrow) }
    private val vDivider: View by lazy { findViewById(R.id.vDivider) }

    init {
        inflate(context, R.layout.w_consultation_results_recommendation, this)
    }

    /**
     * Throws ClassCastException if given anything but a Recommendation.
     */
    override fun setData(item: ItemData) {
        val data = (item as Recommendation)
        tvContentTitle.text = data.title
        // The comment is shown with three leading spaces. Its layout is hidden when the comment is
        // blank, so a comment of "  " hides it.
        tvComment.text = "   ${data.comment}"
        goneIf(rlCommentLayout, data.comment.isBlank())
        goneIf(vRightArrow, !data.showRightArrow)
        goneIf(vDivider, data.isLast)

        // Items without an id get no click listener, and any listener left from a previous
        // item is cleared.
        if (data.id != null) {
            setOnClickListener { data.onClick(data) }
        } else {
            setOnClickListener(null)
            isClickable = false
        }
    }

}
