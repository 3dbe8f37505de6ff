/*
 * Shows one agreement row whose tick image toggles an accept flag, with text taken from the
 * translation cache. isAccept lives in the holder and is not reset by bind, so each bind only
 * redraws the icon from it. A tap on the tick flips the flag and passes the new value to
 * onAgreementsAccepted. A tap elsewhere on the row calls onShowAgreements.
 */
package ru.velnevan.app.ui.confirm_create_order.holders

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.app.R
import ru.velnevan.domain.interactor.translation.TranslationInteractor

internal class OrderAgreementsViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.i_order_item_agreement, parent, false)),
    KoinComponent {

    // Starts accepted, as the Yes button that it drives starts enabled.
    var isAccept = true
    /**
     * Resolved through Koin on first use, which is the first bind.
     */
    private val translationInteractor: TranslationInteractor by inject()

    var onAgreementsAccepted: (Boolean) -> Unit = { }
    var onShowAgreements: () -> Unit = { }

    private val tvConfirm: TextView = itemView.findViewById(R.id.tvConfirm)
    private val bAccept: ImageView = itemView.findViewById(R.id.bAccept)

    fun bind() = with(itemView) {

        // Runs on every bind and shows the current isAccept state without changing it.
        if (isAccept) bAccept.setImageResource(ru.velnevan.base.R.drawable.ic_success_3c3c3c)
        else bAccept.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)

        // The text is looked up by key, and only its first character is uppercased: a cached
        // "accept the terms" becomes "Accept the terms".
        tvConfirm.text = translationInteractor.findTranslationInCache("confirm.order.confirm.text.2")
            .replaceFirstChar { it.uppercase() }

        // The flag is flipped before the callback, so the caller gets the new value: true becomes
        // false, then onAgreementsAccepted(false) runs.
        bAccept.setOnClickListener {
            toggleAcceptAgreements();
            onAgreementsAccepted(isAccept)
        }

        // This listener is set on itemView itself, while bAccept has its own listener for taps on
        // the tick.
        setOnClickListener { onShowAgreements() }
    }

    /**
     * Uses the same flag-to-icon mapping as bind, so the icon always matches isAccept.
     */
    private fun toggleAcceptAgreements() {
        isAccept = !isAccept
        if (isAccept) bAccept.setImageResource(ru.velnevan.base.R.drawable.ic_success_3c3c3c)
        else bAccept.setImageResource(ru.velnevan.base.R.drawable.oval_stroke_2_3c3c3c)
    }
}
