/*
 * Shows one specialist's card: header image, name, price, rating, HTML description and a submit
 * button, inside a collapsing app bar. newInstance packs the ids and an optional image URL into
 * the arguments. Lazy properties read them back and hand them to the Koin-built view model.
 * initView binds the views, styles them and registers an app bar offset listener that moves,
 * recolours and swaps the title and price as the header collapses. It also observes the view
 * model's state, event and submit-loader streams. The status bar colour and icon style follow the
 * collapse ratio, and the light style is restored in onDestroy.
 */
package ru.velnevan.app.ui.doctor_expert

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.willy.ratingbar.BaseRatingBar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.doctor_reviews.DoctorReviewsScreen
import ru.velnevan.app.ui.main.MainScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.domain.managers.main_navigate.MainScreenNavigateManager
import ru.velnevan.domain.managers.main_navigate.Menu
import ru.velnevan.utils.dp
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.invisible
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.setHtmlText
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.utils.ui.DrawableCornerRadius
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import kotlin.math.abs

class DoctorExpertScreen : MvvmScreen<DoctorExpertViewModel>(R.layout.s_doctor_expert) {

    companion object {
        private const val ARG_SPECIALIZATION_ID = "ARG_SPECIALIZATION_ID"
        private const val ARG_EXPERT_ID = "ARG_EXPERT_ID"
        private const val ARG_IMAGE_URL = "ARG_IMAGE_URL"

        /**
         * Null specialization or image values are left out of the bundle rather than stored. If
         * the fragment already has arguments, that bundle is kept and none of these values are
         * written into it.
         */
        fun newInstance(
            specializationId: Long?,
            expertId: Long,
            imageUrl: String?
        ): DoctorExpertScreen {
            val fragment = DoctorExpertScreen()
            val args = fragment.arguments ?: Bundle().apply {
                if (specializationId != null) {
                    putLong(ARG_SPECIALIZATION_ID, specializationId)
                }
                putLong(ARG_EXPERT_ID, expertId)
                if (imageUrl != null) {
                    putString(ARG_IMAGE_URL, imageUrl)
                }
            }

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Used only by openChatAssistant to switch the main screen's menu to chat.
     */
    private val mainScreenContentService: MainScreenNavigateManager by inject()

    /**
     * идентификатор специальности (опциональный)
     */
    private val specializationId by lazy { arguments?.getLong(ARG_SPECIALIZATION_ID) ?: 0L }

    /**
     * идентификатор специалиста
     */
    private val expertId by lazy { arguments?.getLong(ARG_EXPERT_ID) ?: 0L }

    /**
     * Bundle.getLong returns 0 for an absent key, so a missing specialization reaches the view
     * model as 0L, never null; the ?: 0L fallbacks apply only when there are no arguments at all.
     */
    override val viewModel: DoctorExpertViewModel by viewModel { parametersOf(specializationId, expertId) }

    /* Views */
    private var appbarLayout: AppBarLayout? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var ivImage: AppCompatImageView? = null
    private var vgContent: NestedScrollView? = null
    private var pbContent: LoaderDrView? = null
    private var layoutContent: LinearLayout? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var vgRating: LinearLayout? = null
    private var rbDoctorRating: BaseRatingBar? = null
    private var tvReviewsCount: TranslatableTextDrView? = null
    private var tvDescription: TranslatableTextDrView? = null
    private var vgToolbar: LinearLayout? = null
    private var bBack: DrImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var tvToolbarPrice: AppCompatTextView? = null
    private var layoutBottom: LinearLayout? = null
    private var bSubmit: TranslatableTextDrView? = null
    private var pbSubmitDoctorExpert: LoaderDrView? = null
    /**
     * Retry control shown on error; its container fRefresh is what showError swaps with the
     * content loader.
     */
    private var vRefresh: RefreshView? = null
    private var fRefresh: FrameLayout? = null

    /**
     * All findViewById lookups run first because every listener and observer registered below
     * reads these fields.
     */
    override fun initView(view: View) {
        appbarLayout = view.findViewById(R.id.appbarLayout)
        collapsingToolbar = view.findViewById(R.id.collapsingToolbar)
        ivImage = view.findViewById(R.id.ivImage)
        vgContent = view.findViewById(R.id.vgContent)
        pbContent = view.findViewById(R.id.pbContent)
        layoutContent = view.findViewById(R.id.layoutContent)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvPrice = view.findViewById(R.id.tvPrice)
        vgRating = view.findViewById(R.id.vgRating)
        rbDoctorRating = view.findViewById(R.id.rbDoctorRating)
        tvReviewsCount = view.findViewById(R.id.tvReviewsCount)
        tvDescription = view.findViewById(R.id.tvDescription)
        vgToolbar = view.findViewById(R.id.vgToolbar)
        bBack = view.findViewById(R.id.bBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        tvToolbarPrice = view.findViewById(R.id.tvToolbarPrice)
        layoutBottom = view.findViewById(R.id.layoutBottom)
        bSubmit = view.findViewById(R.id.bSubmit)
        pbSubmitDoctorExpert = view.findViewById(R.id.pbSubmitDoctorExpert)
        vRefresh = view.findViewById(R.id.vRefresh)
        fRefresh = view.findViewById(R.id.fRefresh)

        // The submit button takes its palette colours for the enabled and disabled states.
        bSubmit?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2,
        )

        // mutate() gives this screen its own drawable state, so tinting the star does not recolour
        // other users of the same resource. The tint comes from the palette when a context is
        // available, otherwise from the bundled accent colour.
        rbDoctorRating?.setFilledDrawable(
            requireContext()
                .getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_filled)
                .mutate()
                .apply {
                    setTint(
                        context?.let { context ->
                            PaletteUtils.findColor(context, code = ColorCodes.ACCENT4)
                        } ?: kotlin.run {
                            requireContext().getColorCompat(color = ru.velnevan.base.R.color.accent_4)
                        }
                    )
                }
        )

        // Empty stars get the same treatment with the POLLAR2 palette colour and its resource
        // fallback.
        rbDoctorRating?.setEmptyDrawable(
            requireContext()
                .getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_empty)
                .mutate()
                .apply {
                    setTint(
                        context?.let { context ->
                            PaletteUtils.findColor(context, code = ColorCodes.POLLAR2)
                        } ?: kotlin.run {
                            requireContext().getColorCompat(color = ru.velnevan.base.R.color.polarr_2)
                        }
                    )
                }
        )

        // Starts loading the image passed by the caller so the header is filled before details
        // arrive; refreshDoctorExpert later loads the model's own URL into the same view.
        requireArguments().getString(ARG_IMAGE_URL)?.let { preloadImage(it) }

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        bSubmit?.setOnClickListener { viewModel.onSubmitClicked() }

        // White background with only the two top corners rounded. When there is no context, the
        // drawable is assigned with no colour or radii.
        vgContent?.background = GradientDrawable().also { drawable ->
            context?.let { context ->
                drawable.setColor(context.getColorCompat(android.R.color.white))
                drawable.cornerRadii = DrawableCornerRadius(
                    leftTop = 16, rightTop = 16
                ).getArray(context)
            }
        }

        // The bar dispatches its offset on every layout, and applying one requests another layout.
        var appliedOffset: Int? = null
        // appliedOffset is captured by the lambda and persists across calls. It starts as null, so
        // the first offset is always applied; repeats of the same offset then return early and
        // break the layout loop.
        appbarLayout?.addOnOffsetChangedListener { _, verticalOffset ->
            if (verticalOffset == appliedOffset) return@addOnOffsetChangedListener
            appliedOffset = verticalOffset
            // The offset is 0 when fully expanded and negative while collapsing. With a 200 px
            // toolbar and offset -100, ratio = 100 / 200 = 0.5. If the toolbar is missing, the
            // divisor is 1.
            val ratio = abs(verticalOffset).toFloat() / (collapsingToolbar?.height?.toFloat() ?: 1f)
            tvTitle?.let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Start margin goes from 16 to 72 dp and top margin from 12 to 4 dp; at ratio
                    // 0.5 they are 44 and 8 dp. Reassigning layoutParams requests a layout, which
                    // is why the guard above exists.
                    marginStart =
                        (16.dp(context) + 56.dp(context) * ratio).toInt()
                    topMargin = (12.dp(context) - 8.dp(context) * ratio).toInt()
                    it.layoutParams = this
                }
            }
            tvPrice?.let {
                (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart =
                        (16.dp(context) + 56.dp(context) * ratio).toInt()
                    topMargin = (12.dp(context) - 8.dp(context) * ratio).toInt()
                    it.layoutParams = this
                }
            }
            // Size goes from 24 at ratio 0 to 23 at ratio 1, so the text shrinks only slightly
            // while it slides.
            tvTitle?.setTextSize(24 - ratio)
            tvPrice?.setTextSize(24 - ratio)

            // Fully collapsed: the large title and price are hidden and the toolbar copies shown.
            // The rating group is touched only when the view model says it should be visible, so a
            // hidden rating is not revealed on expand.
            if (ratio >= 1) {
                tvTitle?.invisible()
                tvPrice?.invisible()
                if (viewModel.visibleRating) vgRating?.gone()
                tvToolbarTitle?.visible()
                tvToolbarPrice?.visible()

                // Passing true zeroes the decor flags, dropping the light-status-bar style.
                changeStatusBarColorText(true)
            } else {
                tvTitle?.visible()
                tvPrice?.visible()
                if (viewModel.visibleRating) vgRating?.visible()
                tvToolbarTitle?.gone()
                tvToolbarPrice?.gone()
                // This clears the toolbar background only until the blended colour below is
                // applied in the same call, which happens whenever a context is present.
                vgToolbar?.background = null

                changeStatusBarColorText(false)
            }

            // Each blend runs linearly with ratio. The status bar and toolbar go from transparent
            // to LEAD2, the back icon from white to COAL1, and the large title and price from
            // POLLAR6 to white. This colour call runs after changeStatusBarColorText, so it
            // overrides the white that the expanded branch sets.
            context?.let { context ->
                changeStatusBarColor(
                    colorEnd = ColorUtils.blendARGB(
                        context.getColorCompat(android.R.color.transparent),
                        PaletteUtils.findColor(context, code = ColorCodes.LEAD2),
                        ratio
                    )
                )

                bBack?.setTintColor(
                    targetColor = ColorUtils.blendARGB(
                        context.getColorCompat(android.R.color.white),
                        PaletteUtils.findColor(context, code = ColorCodes.COAL1),
                        ratio
                    )
                )

                vgToolbar?.setBackgroundColor(
                    ColorUtils.blendARGB(
                        context.getColorCompat(android.R.color.transparent),
                        PaletteUtils.findColor(context, code = ColorCodes.LEAD2),
                        ratio
                    )
                )

                tvTitle?.setTextColor(
                    ColorUtils.blendARGB(
                        PaletteUtils.findColor(context, code = ColorCodes.POLLAR6),
                        context.getColorCompat(android.R.color.white),
                        ratio
                    )
                )

                tvPrice?.setTextColor(
                    ColorUtils.blendARGB(
                        PaletteUtils.findColor(context, code = ColorCodes.POLLAR6),
                        context.getColorCompat(android.R.color.white),
                        ratio
                    )
                )
            }
        }

        // Swaps the refresh view back to the loader, then asks the view model to fetch the expert
        // again.
        vRefresh?.setOnItemClickedCallback {
            showError(false)
            viewModel.loadExpertFromServer()
        }

        // Loading shows the content loader, Content fills the views, and Error shows the retry
        // view.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {
                    showDoctorExpertContent(true)
                }
                is ScreenState.Content -> {
                    refreshDoctorExpert(expert = state.item)
                }
                is ScreenState.Error -> {
                    showError(true)
                }
            }
        }

        // The only event handled opens the chat.
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.Chat -> openChatAssistant()
            }
        }

        // Swaps the submit button with its small loader while a submit is in progress.
        observe(viewModel.submitLoaderVisibility) { visible ->
            setSubmitLoaderVisibility(visible)
        }
    }

    /**
     * With true, the content loader fades out and the retry frame appears; with false, the reverse
     * happens. Both phases take 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            listOf(
                if (value) pbContent else fRefresh
            ),
            listOf(
                if (value) fRefresh else pbContent
            ),
            300,
            300
        )
    }

    /**
     * With true, the button is replaced by the loader; with false, the button comes back. Each
     * phase takes 150 ms, and the callback is forwarded to the animation.
     */
    private fun setSubmitLoaderVisibility(
        visible: Boolean,
        onAnimationComplete: () -> Unit = {},
    ) {
        goneAndShowAnimation(
            listOf(
                if (visible) bSubmit else pbSubmitDoctorExpert
            ),
            listOf(
                if (visible) pbSubmitDoctorExpert else bSubmit
            ),
            150,
            150,
            onAnimationComplete
        )
    }

    /**
     * The window must stop using a translucent status bar and draw system bar backgrounds itself,
     * otherwise statusBarColor has no effect.
     */
    private fun changeStatusBarColor(colorEnd: Int) {
        val window = activity?.window

        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = colorEnd
    }

    /**
     * With true, every decor system UI flag is reset to 0, not just the light-status-bar one, so
     * light icons are used. With false, on API 23 and above, the light-status-bar flag is added
     * for dark icons and the bar is painted white; below API 23 nothing changes.
     */
    private fun changeStatusBarColorText(toBlack: Boolean) {
        if (toBlack) {
            activity?.window?.decorView?.systemUiVisibility = 0
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity?.window?.decorView?.apply {
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                activity?.window?.statusBarColor = Color.WHITE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshDoctorExpert(expert: DoctorDetailsPresModel) {
        expert.imageUrl?.let { imageUrl ->
            ivImage?.let { imageView ->
                Glide
                    .with(imageView.context)
                    .load(imageUrl)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8.dp(imageView.context))
                    )
                    .transition(withCrossFade())
                    .into(imageView)
            }
        }

        tvTitle?.setText(expert.name)
        tvToolbarTitle?.setText(expert.name)

        tvPrice?.let {
            if (expert.price.isNotEmpty()) {
                it.setText(expert.price)
                it.visible()
            } else {
                it.gone()
            }
        }

        tvToolbarPrice?.let {
            if (expert.price.isNotEmpty()) {
                it.setText(expert.price)
                it.visible()
            } else {
                it.gone()
            }
        }

        tvDescription?.setHtmlText(expert.description)
        tvPrice?.setText(expert.price)

        // A present rating fills the bar and review count and makes the whole group open the
        // reviews screen; a null rating hides the group.
        expert.rating?.let { rating ->
            rbDoctorRating?.setRating(rating.value)
            tvReviewsCount?.setText(rating.reviewsCountText)
            vgRating?.setOnClickListener { showReviews() }
            vgRating?.visible()
        } ?: kotlin.run {
            vgRating?.gone()
        }

        showDoctorExpertContent(false)
    }

    /**
     * Runs only while the content is not yet visible, so once the details are shown a later
     * Loading state does not hide them again. Loading hides the content and bottom bar and shows
     * the loader; otherwise the reverse happens.
     */
    private fun showDoctorExpertContent(loading: Boolean) {
        if (layoutContent?.isVisible() != true) {
            goneAndShowAnimation(
                if (loading) listOf(layoutContent, layoutBottom) else listOf(pbContent),
                if (loading) listOf(pbContent) else listOf(layoutContent, layoutBottom)
            )
        }
    }

    /**
     * Uses the same center-crop and 8 dp corner transform as refreshDoctorExpert, so swapping in
     * the final image does not change its shape.
     */
    private fun preloadImage(imageUrl: String?) {
        imageUrl?.let { url ->
            ivImage?.let { imageView ->
                Glide
                    .with(imageView.context)
                    .load(url)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(8.dp(imageView.context))
                    )
                    .transition(withCrossFade())
                    .into(imageView)
            }
        }
    }

    /**
     * Leaves the activity with the light status bar style and a white bar, whatever collapse state
     * this screen was in.
     */
    override fun onDestroy() {
        super.onDestroy()
        changeStatusBarColorText(false)
    }

    /**
     * Switches the main screen's menu to chat first, then closes every screen above MainScreen so
     * that chat is what shows.
     */
    private fun openChatAssistant() {
        mainScreenContentService.openMenu(Menu.CHAT)
        screensManager.closeUntil(clazz = MainScreen::class.java)
    }

    /**
     * Opens the reviews list for the same expert id this screen was created with.
     */
    private fun showReviews() {
        screensManager.showScreen(DoctorReviewsScreen.newInstance(doctorId = expertId))
    }
}
