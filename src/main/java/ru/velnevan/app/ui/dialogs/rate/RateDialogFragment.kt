/*
 * Shows a rating dialog with no title and two themed buttons, where bNo reports 0 and bYes reports
 * 1 through onItemClickListener. The companion show() builds the dialog, wraps the caller's
 * callback so the dialog dismisses itself after reporting, and shows it. Views are looked up and
 * styled in onViewCreated, after onCreateView inflates the layout.
 */
package ru.velnevan.app.ui.dialogs.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import ru.velnevan.base.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.interactor.mobile_palettes.setThemeText
import ru.velnevan.views.TranslatableTextDrView

class RateDialogFragment : DialogFragment() {


    private var rbRating: RatingBar? = null

    private var bNo: TranslatableTextDrView? = null

    private var bYes: TranslatableTextDrView? = null

    /**
     * Gets 0 for bNo and 1 for bYes; stays null unless assigned, so clicks then do nothing.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    companion object {
        fun newInstance() = RateDialogFragment()


        fun show(
            fragmentManager: FragmentManager?,
            onMenuItemClickListener: ((Int) -> Unit)? = null
        ) {
            if (fragmentManager == null) return
            // Skips showing once state is saved, since committing the show transaction then throws
            // IllegalStateException.
            if (fragmentManager.isStateSaved) return
            val popup =
                newInstance().apply {
                    // The wrapper dismisses the dialog even when the caller passed no callback.
                    this.onItemClickListener = { position ->
                        onMenuItemClickListener?.invoke(position)
                        dismiss()
                    }
                }
            popup.show(
                fragmentManager,
                "",
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the no-title style applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ru.velnevan.app.R.layout.df_rate, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rbRating = view.findViewById<RatingBar>(ru.velnevan.app.R.id.rbRating)
        bNo = view.findViewById(ru.velnevan.app.R.id.bNo)
        bYes = view.findViewById(ru.velnevan.app.R.id.bYes)


        // Both buttons get palette backgrounds; only bYes also gets a text color.
        bNo?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        bYes?.setThemeBackground(ColorCodes.LEAD1, ColorCodes.COAL2)
        bYes?.setThemeText(ColorCodes.LEAD2)

        bNo?.setOnClickListener {
            onItemClickListener?.invoke(0)
        }

        bYes?.setOnClickListener {
            onItemClickListener?.invoke(1)
        }
    }
}
