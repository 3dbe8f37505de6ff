/*
 * Shows a bottom sheet with one clinic's details and a button that leads either to a new appeal or
 * to the doctors list. The Clinic travels in the fragment arguments, is read back lazily and
 * handed to the Koin-built view model. The view model's screen-state LiveData then drives
 * everything: Loading shows the spinner, Content fills the views and hides it, and Appeal or
 * Doctors open the next screen. initView binds every view before subscribing, so the first state
 * always finds them set.
 */
package ru.velnevan.app.ui.clinic_info

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.create_appeal.CreateAppealScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.clinic.ClinicPresModel
import ru.velnevan.widgets.metro.MetroItemWidget
import ru.velnevan.widgets.metro.MetroPresModel

class ClinicInfoPopup : MvvmBottomSheetFragment<ClinicInfoViewModel>() {

    companion object {
        private const val CLINIC = "CLINIC"

        /**
         * Stores the clinic under the CLINIC key; the lazy clinic property reads it back from the
         * same key.
         */
        fun newInstance(clinic: Clinic) = ClinicInfoPopup().apply {
            arguments = bundleOf(CLINIC to clinic)
        }
    }

    override val contentLayoutId: Int = R.layout.p_clinic_info
    /**
     * The clinic goes to the Koin definition as a parameter. Reading it triggers the lazy argument
     * lookup, so the arguments must already be set, as newInstance does.
     */
    override val viewModel: ClinicInfoViewModel by viewModel {
        parametersOf(clinic)
    }

    //region Views
    private var rvMetroItems: ListWidget? = null
    private var bClose: DrImageView? = null
    private var bAvailabilityDoctors: TranslatableTextDrView? = null
    private var tvRating: TranslatableTextDrView? = null
    private var tvAddress: TranslatableTextDrView? = null
    private var tvClinicName: TranslatableTextDrView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var ivIcon: AppCompatImageView? = null
    private var vgIconBackground: FrameLayout? = null
    private var vgClinic: LinearLayout? = null
    private var pbLoader: LoaderDrView? = null

    //endregion

    private val clinic: Clinic? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(
                CLINIC,
                Clinic::class.java
            ) as? Clinic?
        } else {
            arguments?.getSerializable(CLINIC) as? Clinic?
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvMetroItems = view.findViewById(R.id.rvMetroItems)
        bClose = view.findViewById(R.id.bClose)
        bAvailabilityDoctors = view.findViewById(R.id.bAvailabilityDoctors)
        tvRating = view.findViewById(R.id.tvRating)
        vgIconBackground = view.findViewById(R.id.vgIconBackground)
        tvClinicName = view.findViewById(R.id.tvClinicName)
        tvAddress = view.findViewById(R.id.tvAddress)
        ivIcon = view.findViewById(R.id.ivIcon)
        tvPrice = view.findViewById(R.id.tvPrice)
        vgClinic = view.findViewById(R.id.vgClinic)
        pbLoader = view.findViewById(R.id.pbLoader)

        bClose?.setOnClickListener {
            onBackPressed()
        }
        // The view model briefly switches the state to Appeal or Doctors and then back to the
        // previous value, so each tap opens one screen and the observer ends on the content again.
        bAvailabilityDoctors?.setOnClickListener {
            viewModel.checkingAvailabilityDoctors()
        }

        // Подписываемся на изменения полей модели
        observe(viewModel.screenState) {
            // Appeal and Doctors are one-shot navigation states: the view model puts the content
            // back right after them, so a re-subscription redelivers the content, not the
            // navigation.
            when (it) {
                is ScreenState.Loading -> showLoader(true)
                is ScreenState.Content -> refreshInfo(it.item)
                is ScreenState.Appeal -> showCreateAppeal()
                is ScreenState.Doctors -> showDoctors()
            }
        }
    }

    /**
     * Backgrounds are built from the palette here rather than taken from the layout; the button
     * uses LEAD2 when enabled and COAL2 when disabled.
     */
    override fun applyTheme() {
        bAvailabilityDoctors?.setThemeBackground(
            enabledColorCode = ColorCodes.LEAD2,
            disabledColorCode = ColorCodes.COAL2
        )

        tvRating?.apply {
            // Rating badge: a rounded rectangle with a 12 dp radius, a LEAD2 fill and a 1 dp white
            // outline; with no attached context the fill color is left unset.
            val background = GradientDrawable().apply {
                cornerRadius = 12.dp(this@ClinicInfoPopup.context).toFloat()
                this@ClinicInfoPopup.context?.let {
                    setColor(PaletteUtils.findColor(it, ColorCodes.LEAD2))
                }
                setStroke(1.dp(this@ClinicInfoPopup.context), Color.parseColor("#ffffff"))
            }
            this.background = background
        }
        vgIconBackground?.apply {
            // Icon frame: 8 dp corners filled with LEAD1, matching the 8 dp rounding applied to
            // the loaded icon.
            val background = GradientDrawable().apply {
                cornerRadius = 8.dp(this@ClinicInfoPopup.context).toFloat()
                this@ClinicInfoPopup.context?.let {
                    setColor(PaletteUtils.findColor(it, ColorCodes.LEAD1))
                }
            }
            this.background = background
        }
    }

    private fun refreshInfo(model: ClinicPresModel) {
        tvClinicName?.text = model.name
        tvAddress?.text = model.address
        ivIcon?.let {
            // Clears the previous drawable first, so a blank icon URL leaves the view empty
            // instead of showing an old image.
            it.setImageDrawable(null)
            if (!model.icon.isBlank()) {
                // Loads the icon as a 48 dp square, crops it to fill, and only then rounds the
                // corners by 8 dp, so the rounding applies to the cropped square.
                Glide.with(it.context)
                    .load(model.icon)
                    .override(48.dp(it.context))
                    .transform(CenterCrop(), RoundedCorners(8.dp(it.context)))
                    .into(it)
            }
        }
        tvRating?.apply {
            text = model.rating
            // Set to gone when the model says the badge should not show; the text is still
            // assigned.
            goneIf(model.isRatingBadgeVisible.not())
        }
        rvMetroItems?.apply {
            // An empty metro list hides the widget and still passes it an empty item list.
            goneIf(model.metro.isEmpty())
            setDataHideProgress(setMetro(model.metro))
        }
        tvPrice?.text = model.price
        bAvailabilityDoctors?.text = model.buttonText

        // Content replaces the loader, so the spinner fades out after every refresh.
        showLoader(false)
    }

    /**
     * Wraps each station model in a MetroItemWidget and keeps the input order; an empty input
     * gives an empty list.
     */
    private fun setMetro(metro: List<MetroPresModel>): MutableList<WidgetItem> {
        val items: MutableList<WidgetItem> = mutableListOf()
        metro.forEach { item ->
            items.add(
                MetroItemWidget(item)
            )
        }
        return items
    }

    private fun showLoader(
        isShow: Boolean,
        onAnimationComplete: () -> Unit = { },
    ) {
        // Only pbLoader is animated: it is shown when isShow is true and hidden otherwise, while
        // the other list stays empty.
        val hidingViews = if (isShow) {
            emptyList()
        } else {
            listOf(pbLoader)
        }

        val showingViews = if (isShow) {
            listOf(pbLoader)
        } else {
            emptyList()
        }

        goneAndShowAnimation(
            goneViews = hidingViews,
            visibleViews = showingViews,
            visibleDuration = 150,
            goneDuration = 150,
            onAnimationEndCallback = {
                refreshPeekHeight()
                onAnimationComplete()
            },
        )
    }

    private fun showCreateAppeal() {
        screensManager.showScreen(CreateAppealScreen())
    }

    private fun showDoctors() {
        screensManager.showScreen(DoctorsScreen.newInstance(true))
    }
}
