/*
 * Shows the details of one specialization: its icon, title, order types and about text, under a
 * toolbar whose background, icon and title fade in as the content scrolls. The id given to
 * newInstance travels in the fragment arguments and is handed to the Koin view model as a
 * parameter. initView binds the views and listeners, then observes screenState to switch between
 * the loader, the content and the retry view, and observes screenEvent to open the doctors or
 * clinics screen. Tapping the retry view swaps it back to the loader and asks the view model to
 * reload from the server.
 */
package ru.velnevan.app.ui.specialization_details

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.clinic.ClinicsScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.parseColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget

/**
 * Деталка специализации
 */
class SpecializationDetailsScreen: MvvmScreen<SpecializationDetailsViewModel>(R.layout.s_specialization_details) {

    companion object {
        private const val ARG_SPECIALIZATION_ID = "ARG_SPECIALIZATION_ID"
        fun newInstance(specializationId: Long): SpecializationDetailsScreen =
            SpecializationDetailsScreen().apply {
                // On a freshly created screen arguments is null, so the bundle carrying the id is
                // what gets set; an existing bundle would be kept as is.
                arguments = arguments ?: bundleOf(
                    ARG_SPECIALIZATION_ID to specializationId
                )
            }
    }

    /**
     * Read lazily from the arguments; falls back to 0 when there are no arguments or no id in
     * them.
     */
    private val specializationId: Long by lazy { arguments?.getLong(ARG_SPECIALIZATION_ID) ?: 0L }

    /**
     * The id is passed to the view model's Koin definition as a parameter.
     */
    override val viewModel by viewModel<SpecializationDetailsViewModel> { parametersOf(specializationId) }

    /**
     * View references stay null until initView fills them, so every use goes through a safe call.
     */
    private var svContent: NestedScrollView? = null
    private var ivIcon: AppCompatImageView? = null
    private var tvTitle: TranslatableTextDrView? = null
    private var vgOrderTypes: LinearLayout? = null
    private var rvOrderTypes: ListWidget? = null
    private var vgAbout: LinearLayout? = null
    private var tvAboutTitle: TranslatableTextDrView? = null
    private var tvAboutText: TranslatableTextDrView? = null

    private var vgToolbar: LinearLayout? = null
    private var bToolbarBack: DrImageView? = null
    private var ivToolbarIcon: AppCompatImageView? = null
    private var tvToolbarTitle: TranslatableTextDrView? = null
    private var vToolbarShadow: View? = null

    private var pbLoadService: LoaderDrView? = null
    private var vRefresh: RefreshView? = null

    override fun initView(view: View) {
        svContent = view.findViewById(R.id.svContent)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvTitle = view.findViewById(R.id.tvTitle)
        vgOrderTypes = view.findViewById(R.id.vgOrderTypes)
        rvOrderTypes = view.findViewById(R.id.rvOrderTypes)
        vgAbout = view.findViewById(R.id.vgAbout)
        tvAboutTitle = view.findViewById(R.id.tvAboutTitle)
        tvAboutText = view.findViewById(R.id.tvAboutText)

        vgToolbar = view.findViewById(R.id.vgToolbar)
        bToolbarBack = view.findViewById(R.id.bToolbarBack)
        ivToolbarIcon = view.findViewById(R.id.ivToolbarIcon)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        vToolbarShadow = view.findViewById(R.id.vToolbarShadow)

        pbLoadService = view.findViewById(R.id.pbLoadService)
        vRefresh = view.findViewById(R.id.vRefresh)

        // Each scroll recomputes the toolbar appearance from the current vertical offset.
        svContent?.setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            changeToolbarBackground(scrollY)
        }
        bToolbarBack?.setOnClickListener { screensManager.closeTopScreen() }
        // Hides the retry view and shows the loader before reloading, so the user sees progress
        // instead of the error.
        vRefresh?.onItemClickedCallback = {
            showError(false)
            viewModel.loadSpecializationFromServer()
        }

        observe(viewModel.screenState) {
            when (it) {
                ScreenState.Loading -> handleScreenStateLoading(true)
                is ScreenState.Content -> showContent(it.item)
                ScreenState.Error -> showError(true)
            }
        }
        observe(viewModel.screenEvent) {
            when (it) {
                ScreenEvent.Doctors -> showDoctors()
                ScreenEvent.Clinics -> showClinics()
            }
        }
    }

    /**
     * With true the loader is replaced by the retry view, with false the retry view is replaced by
     * the loader, each over 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) pbLoadService else vRefresh),
            visibleViews = listOf(if (value) vRefresh else pbLoadService),
            goneDuration = 300,
            visibleDuration = 300,
        )
    }

    private fun showContent(content: SpecializationPresModel) {
        // The header icon loads at 48 dp with 8 dp rounded corners; the same rounded rectangle is
        // shown while loading, on a failed load and when the avatar is null.
        ivIcon?.apply {
            Glide.with(context).load(content.avatar)
                .override(48.dp(context))
                .transform(
                    CenterCrop(),
                    RoundedCorners(8.dp(context))
                )
                .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_coal2_radius_8dp)
                .error(ru.velnevan.base.R.drawable.rectangle_fill_coal2_radius_8dp)
                .fallback(ru.velnevan.base.R.drawable.rectangle_fill_coal2_radius_8dp)
                .into(this)
        }
        tvTitle?.setText(content.title)

        // The toolbar copy of the icon is smaller, 32 dp with 6 dp corners and a matching 6 dp
        // placeholder.
        ivToolbarIcon?.apply {
            Glide.with(context).load(content.avatar)
                .override(32.dp(context))
                .transform(
                    CenterCrop(),
                    RoundedCorners(6.dp(context))
                )
                .placeholder(ru.velnevan.base.R.drawable.rectangle_fill_coal2_radius_6dp)
                .error(ru.velnevan.base.R.drawable.rectangle_fill_coal2_radius_6dp)
                .fallback(ru.velnevan.base.R.drawable.rectangle_fill_coal2_radius_6dp)
                .into(this)
        }
        tvToolbarTitle?.setText(content.title)

        // The order types block is hidden when the list is empty, yet the list widget still
        // receives the data and drops its progress.
        vgOrderTypes?.goneIf(content.orderTypes.isEmpty())
        rvOrderTypes?.setDataHideProgress(content.orderTypes)

        // The about block shows only when both its title and its text are non-empty; the texts are
        // set either way.
        vgAbout?.goneIf(content.aboutTitle.isEmpty() || content.aboutText.isEmpty())
        tvAboutTitle?.setText(content.aboutTitle)
        tvAboutText?.setText(content.aboutText)

        // The content can arrive while the loading animation is still hiding it, so the loader
        // always gives way to it.
        handleScreenStateLoading(false)
    }

    /**
     * True hides the content and shows the loader; false does the reverse, using the helper's
     * default durations.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) svContent else pbLoadService),
            visibleViews = listOf(if (value) pbLoadService else svContent),
        )
    }

    private fun changeToolbarBackground(scrollY: Int) {
        // Fading starts once the scroll passes 64 dp: the excess in pixels is tripled and clamped
        // to 0..255, so at 64 dp plus 50 px the alpha is 150, and it is fully opaque 85 px past
        // the threshold.
        val delta = (((scrollY - 64.dp(context)) * 3).coerceAtLeast(0)).coerceAtMost(255)

        vgToolbar?.setBackgroundColor(ColorUtils.setAlphaComponent("#FFFFFF".parseColor(), delta))
        // Maps the alpha to 0..1; the shadow peaks at 20% opacity while the icon and title reach
        // full opacity.
        val percent = (delta / 255f)
        vToolbarShadow?.alpha = percent * 0.2f
        ivToolbarIcon?.alpha = percent
        tvToolbarTitle?.alpha = percent
    }

    /**
     * Reached only through a Doctors event from the view model.
     */
    private fun showDoctors() {
        screensManager.showScreen(DoctorsScreen.newInstance())
    }

    /**
     * Reached only through a Clinics event from the view model.
     */
    private fun showClinics() {
        screensManager.showScreen(ClinicsScreen())
    }
}
