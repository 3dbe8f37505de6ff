/*
 * Shows a bottom sheet that asks the user to confirm a new medical card before it is created. The
 * card data travels in the fragment arguments, is read back lazily and handed to the view model
 * through Koin. The view model maps it to display text and publishes it as screen state, which
 * fills the avatar, relationship, name and birthday views. Pressing the create button swaps it for
 * a loader and starts the request, and a close event from the view model unwinds the screen stack.
 */
package ru.velnevan.app.ui.create_medcard.confirm

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_medcard.CreateMedcardScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.LoaderDrView

class ConfirmCreateMedcardPopup : MvvmBottomSheetFragment<ConfirmCreateMedcardViewModel>() {

    companion object {
        private const val MEDCARD = "MEDCARD"

        /**
         * Stores the card as a Serializable under the MEDCARD key, so it stays in the arguments
         * when the fragment is recreated.
         */
        fun newInstance(medcard: CreateMedcard) =
            ConfirmCreateMedcardPopup().apply {
                arguments = bundleOf(
                    MEDCARD to medcard
                )
            }
    }

    private var bClose: ImageView? = null
    private var bCreateMedcard: TextView? = null

    private var vgAvatarWrapper: ViewGroup? = null

    private var ivAvatarPlaceholder: ImageView? = null

    private var ivPhoto: ImageView? = null

    private var tvRelationship: TextView? = null
    private var tvName: TextView? = null
    private var tvBirthday: TextView? = null
    private var pbCreateMedcard: LoaderDrView? = null

    private val medcard: CreateMedcard? by lazy {
        // API 33 added the typed getSerializable overload and deprecated the untyped one, hence
        // the version branch; the result is null, not an exception, when the arguments or the key
        // are missing.
        val serializable: Serializable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(MEDCARD, CreateMedcard::class.java)
        } else {
            arguments?.getSerializable(MEDCARD) as CreateMedcard?
        }
        serializable as? CreateMedcard
    }
    /**
     * The lazily read card is passed as a Koin parameter for building the view model, so the
     * arguments must already be set through newInstance when the view model is first accessed.
     */
    override val viewModel: ConfirmCreateMedcardViewModel by viewModel { parametersOf(medcard) }

    override val contentLayoutId = R.layout.p_confirm_create_medcard

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        bCreateMedcard = view.findViewById(R.id.bCreateMedcard)

        vgAvatarWrapper = view.findViewById(R.id.vgAvatarWrapper)

        ivAvatarPlaceholder = view.findViewById(R.id.ivAvatarPlaceholder)

        ivPhoto = view.findViewById(R.id.ivPhoto)

        tvRelationship = view.findViewById(R.id.tvRelationship)

        tvName = view.findViewById(R.id.tvName)

        tvBirthday = view.findViewById(R.id.tvBirthday)

        pbCreateMedcard = view.findViewById(R.id.pbCreateMedcard)

        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bCreateMedcard?.setOnClickListener {
            // The request is passed as the onEnd callback of the button-to-loader swap, so it
            // starts when the animation helper invokes that callback rather than directly on the
            // click.
            setCreateMedcardLoaderVisibility(true) {
                viewModel.createMedcard()
            }
        }

        viewModel.apply {
            observe(screenState) { state ->
                when (state) {
                    ScreenState.Loading -> {
                        // Игнорируем
                    }

                    is ScreenState.Content -> {
                        refreshCreateMedcardData(state.item)
                    }
                }
            }

            observe(screenEvent) { event ->
                when (event) {
                    ScreenEvent.CloseScreen -> closScreen()
                }
            }

            // The call is qualified with the fragment's this because inside viewModel.apply the
            // same name also denotes the view model's LiveData property.
            observe(setCreateMedcardLoaderVisibility) { isVisible ->
                this@ConfirmCreateMedcardPopup.setCreateMedcardLoaderVisibility(isVisible)
            }
        }

    }

    override fun applyTheme() {
        vgAvatarWrapper?.apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // When the fragment has no context, the oval is still installed but no color is
                // set on it.
                this@ConfirmCreateMedcardPopup.context?.let { context ->
                    setColor(
                        PaletteUtils.findColor(context, ColorCodes.LEAD1),
                    )
                }
            }
        }

        ivAvatarPlaceholder?.setTintColor(
            context?.let { context ->
                PaletteUtils.findColor(context, ColorCodes.LEAD2)
            }
        )

        bCreateMedcard?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )
    }

    private fun refreshCreateMedcardData(model: CreateMedcardPresModel) {
        ivPhoto?.apply {
            // Clearing first stops a previous photo from staying visible when the new model has
            // none; a present photo is loaded by Glide, sized to 104 dp on both sides and cropped
            // to a circle.
            setImageDrawable(null)
            if (model.photo != null) {
                Glide.with(context)
                    .load(model.photo)
                    .override(104.dp(context))
                    .circleCrop()
                    .into(this)
            }
        }

        tvRelationship?.text = model.relationship

        tvName?.text = model.fullName

        tvBirthday?.text = model.birthday

        // Runs after the texts change because the sheet's content height may have changed with
        // them.
        refreshPeekHeight()
    }

    private fun setCreateMedcardLoaderVisibility(
        isVisible: Boolean,
        onEnd: () -> Unit = {}
    ) {
        // The first list is hidden and the second shown, with two 150 ms timings: isVisible = true
        // hides bCreateMedcard and shows pbCreateMedcard, false does the reverse, and onEnd does
        // nothing by default.
        goneAndShowAnimation(
            listOf(if (isVisible) bCreateMedcard else pbCreateMedcard),
            listOf(if (isVisible) pbCreateMedcard else bCreateMedcard),
            150L,
            150L,
            onEnd
        )
    }

    /**
     * Unwinds the screen stack in two ordered steps, first with this popup and then with
     * CreateMedcardScreen as the target, passing true each time; it runs on the view model's
     * CloseScreen event.
     */
    private fun closScreen() {
        screensManager.closeUntil(ConfirmCreateMedcardPopup::class.java, true)
        screensManager.closeUntil(CreateMedcardScreen::class.java, true)
    }
}
