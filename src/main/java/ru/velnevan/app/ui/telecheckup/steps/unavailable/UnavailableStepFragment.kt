/*
 * Shows a step that cannot be completed, with an optional image loaded by Glide, an optional hint
 * text and one action button. newInstance puts the image URL and hint into the arguments, and
 * initView reads them back once the views are bound. Button taps go to the replaceable
 * onActionButtonClicked callback, and applyTheme colours the button.
 */
package ru.velnevan.app.ui.telecheckup.steps.unavailable

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.BaseFragment
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground

class UnavailableStepFragment : BaseFragment(R.layout.f_telecheckup_unavailable) {

    companion object {
        private const val ARG_STEP_IMAGE = "ARG_STEP_IMAGE"
        private const val ARG_STEP_TEXT_HINT = "ARG_STEP_TEXT_HINT"

        fun newInstance(stepImage: String?, textHint: String?): UnavailableStepFragment {
            val fragment = UnavailableStepFragment()
            // A new fragment has no arguments yet, so a fresh bundle is always built here. A null
            // image or hint is not stored, so its key is simply absent.
            fragment.arguments = fragment.arguments ?: Bundle().also {
                stepImage?.let { url -> it.putString(ARG_STEP_IMAGE, url) }
                textHint?.let { txt -> it.putString(ARG_STEP_TEXT_HINT, txt) }
            }
            return fragment
        }
    }

    // region Views
    private var bAction: TextView? = null
    private var ivImage: ImageView? = null
    private var tvTitleHint: TextView? = null
    // endregion Views

    // region Listeners
    var onActionButtonClicked: () -> Unit = { }
    // endregion Listeners

    // region LifeCycle
    override fun initView(view: View, savedInstanceState: Bundle?) {
        bAction = view.findViewById(R.id.bAction)
        ivImage = view.findViewById(R.id.ivImage)
        tvTitleHint = view.findViewById(R.id.tvTitleHint)

        // The lambda reads onActionButtonClicked only at tap time, so a callback assigned after
        // initView still takes effect.
        bAction?.setOnClickListener { onActionButtonClicked() }


        // requireArguments throws if no bundle is set, but newInstance always sets one; an absent
        // key comes back as null.
        val imageUrl = requireArguments().getString(ARG_STEP_IMAGE)
        val hint = requireArguments().getString(ARG_STEP_TEXT_HINT)
        // With no image URL the ImageView keeps whatever the layout gives it.
        imageUrl?.let { url ->
            ivImage?.let { image ->
                val glide = Glide.with(image)
                glide.load(url)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(image)
            }
        }
        // With no hint the layout's own text stays.
        hint?.let { tvTitleHint?.text = it }
    }

    override fun applyTheme() {
        // Only the action button is themed here.
        bAction?.setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
    }
    // endregion LifeCycle
}
