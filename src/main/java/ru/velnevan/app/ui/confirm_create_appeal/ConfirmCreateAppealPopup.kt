/*
 * Shows a bottom sheet asking the user to confirm creating an appointment. The companion factory
 * stores a ConfirmHandling in the fragment arguments, and a lazy property reads it back to hand to
 * the Koin-built view model. initView binds the views, wires the buttons and observes screenState.
 * Loading fades the info container out and the loader in; Content fills the patient, doctor,
 * clinic and price blocks, then swaps them back. applyTheme paints the four icon wrappers and
 * placeholders from the palette.
 */
package ru.velnevan.app.ui.confirm_create_appeal

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.setTintColor
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

/**
 * Экран создания приема
 */
class ConfirmCreateAppealPopup : MvvmBottomSheetFragment<ConfirmCreateAppealViewModel>() {
    override val contentLayoutId: Int get() = R.layout.p_confirm_create_appeal
    /**
     * On API 33 and above the typed getSerializable overload is used, and older versions use the
     * untyped one. The as? cast yields null when the argument is absent or of another type, and
     * that null is what reaches the view model.
     */
    private val confirmHandling by lazy {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getSerializable(
            ARG_CONFIRM_HANDLING,
            ConfirmHandling::class.java
        ) else arguments?.getSerializable(
            ARG_CONFIRM_HANDLING
        )) as? ConfirmHandling
    }

    /**
     * The first access to viewModel triggers the lazy read of confirmHandling, so arguments must
     * already be set by then, as creationAppeal does.
     */
    override val viewModel: ConfirmCreateAppealViewModel by viewModel { parametersOf(confirmHandling) }
    /**
     * Every view reference stays null until initView assigns it, which is why each later use goes
     * through a safe call.
     */
    private var bClose: DrImageView? = null
    private var pbLoader: LoaderDrView? = null
    private var vgOrderInfoContainer: FrameLayout? = null
    private var vgConsultationInfo: LinearLayout? = null
    private var vgPatientWrapper: FrameLayout? = null
    private var ivPatientPlaceholder: AppCompatImageView? = null
    private var ivPatient: AppCompatImageView? = null
    private var tvNamePatient: TranslatableTextDrView? = null
    private var tvPatient: TranslatableTextDrView? = null
    private var vgDoctorWrapper: FrameLayout? = null
    private var ivDoctorPlaceholder: AppCompatImageView? = null
    private var tvNameDoctor: TranslatableTextDrView? = null
    private var tvDoctor: TranslatableTextDrView? = null
    private var vgClinicWrapper: FrameLayout? = null
    private var ivClinicPlaceholder: AppCompatImageView? = null
    private var ivClinic: AppCompatImageView? = null
    private var tvNameClinic: TranslatableTextDrView? = null
    private var tvClinic: TranslatableTextDrView? = null
    private var vgPriceWrapper: FrameLayout? = null
    private var ivPricePlaceholder: AppCompatImageView? = null
    private var tvPrice: TranslatableTextDrView? = null
    private var tvTitlePrice: TranslatableTextDrView? = null
    private var bCreateOrderNo: TranslatableTextDrView? = null
    private var bCreateOrderYes: TranslatableTextDrView? = null

    companion object {
        private const val ARG_CONFIRM_HANDLING = "ARG_CONFIRM_HANDLING"
        /**
         * Duration in milliseconds, used for both the fade-out and the fade-in when switching
         * between loader and content.
         */
        private const val ANIM_CHANGING_CONTAINER = 150L
        /**
         * Side of the requested Glide image, passed through dp(context) before override.
         */
        private const val ICON_SIZE = 48

        /**
         * Создание приема
         */
        fun creationAppeal(confirmHandling: ConfirmHandling): ConfirmCreateAppealPopup {
            // The argument Bundle is kept with the fragment across recreation, so confirmHandling
            // can be read back later without a constructor parameter.
            return ConfirmCreateAppealPopup().apply {
                arguments = bundleOf(
                    ARG_CONFIRM_HANDLING to confirmHandling
                )
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        bClose = view.findViewById(R.id.bClose)
        pbLoader = view.findViewById(R.id.pbLoader)
        vgOrderInfoContainer = view.findViewById(R.id.vgOrderInfoContainer)
        vgConsultationInfo = view.findViewById(R.id.vgConsultationInfo)
        vgPatientWrapper = view.findViewById(R.id.vgPatientWrapper)
        ivPatientPlaceholder = view.findViewById(R.id.ivPatientPlaceholder)
        ivPatient = view.findViewById(R.id.ivPatient)
        tvNamePatient = view.findViewById(R.id.tvNamePatient)
        tvPatient = view.findViewById(R.id.tvPatient)
        vgDoctorWrapper = view.findViewById(R.id.vgDoctorWrapper)
        ivDoctorPlaceholder = view.findViewById(R.id.ivDoctorPlaceholder)
        tvNameDoctor = view.findViewById(R.id.tvNameDoctor)
        tvDoctor = view.findViewById(R.id.tvDoctor)
        vgClinicWrapper = view.findViewById(R.id.vgClinicWrapper)
        ivClinicPlaceholder = view.findViewById(R.id.ivClinicPlaceholder)
        ivClinic = view.findViewById(R.id.ivClinic)
        tvNameClinic = view.findViewById(R.id.tvNameClinic)
        tvClinic = view.findViewById(R.id.tvClinic)
        vgPriceWrapper = view.findViewById(R.id.vgPriceWrapper)
        ivPricePlaceholder = view.findViewById(R.id.ivPricePlaceholder)
        tvPrice = view.findViewById(R.id.tvPrice)
        tvTitlePrice = view.findViewById(R.id.tvTitlePrice)
        bCreateOrderNo = view.findViewById(R.id.bCreateOrderNo)
        bCreateOrderYes = view.findViewById(R.id.bCreateOrderYes)

        // Close and the "No" button behave the same: both close the top screen, and only the "Yes"
        // button acts on the view model.
        bClose?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bCreateOrderNo?.setOnClickListener {
            screensManager.closeTopScreen()
        }
        bCreateOrderYes?.setOnClickListener {
            // The fragment does not handle a result from this call directly; any effect is seen
            // only through screenState or the view model itself.
            viewModel.startConsultation()
        }

        // Only two states are handled. Loading fades the info container out and the loader in.
        // Content fills the views and then reverses that swap.
        observe(this, viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> {
                    // With true, vgOrderInfoContainer is put in goneViews and pbLoader in
                    // visibleViews, each animated over ANIM_CHANGING_CONTAINER.
                    setLoaderVisibility(true)
                }
                is ScreenState.Content -> {
                    refreshConfirmOrderInfo(it.item)
                }
            }
        }
    }

    /**
     * Each of the four blocks gets the same pair: an oval LEAD1 background on the wrapper and a
     * LEAD2 tint on its placeholder icon.
     */
    override fun applyTheme() {
        vgPatientWrapper?.run {
            background = PaletteUtils.drawableOvalView(this, ColorCodes.LEAD1)
        }
        ivPatientPlaceholder?.run {
            setTintColor(PaletteUtils.findColorToView(this, ColorCodes.LEAD2))
        }

        vgDoctorWrapper?.run {
            background = PaletteUtils.drawableOvalView(this, ColorCodes.LEAD1)
        }
        ivDoctorPlaceholder?.run {
            setTintColor(PaletteUtils.findColorToView(this, ColorCodes.LEAD2))
        }

        vgClinicWrapper?.run {
            background = PaletteUtils.drawableOvalView(this, ColorCodes.LEAD1)
        }
        ivClinicPlaceholder?.run {
            setTintColor(PaletteUtils.findColorToView(this, ColorCodes.LEAD2))
        }

        vgPriceWrapper?.run {
            background = PaletteUtils.drawableOvalView(this, ColorCodes.LEAD1)
        }
        ivPricePlaceholder?.run {
            setTintColor(PaletteUtils.findColorToView(this, ColorCodes.LEAD2))
        }
    }

    /**
     * Обновление данных
     */
    private fun refreshConfirmOrderInfo(model: OrderInfoAppealPresModel) = with(model) {
        // The texts and images are set before the loader is hidden, so the container appears
        // already filled.
        setContentPatient(patient)
        setContentDoctor(doctor)
        setContentClinic(clinic)
        setContentPayInfo(payInfo)
        // With false, pbLoader fades out and vgOrderInfoContainer fades in, each over 150 ms. When
        // the animation ends, refreshPeekHeight runs before the optional endActionAnimation, which
        // defaults to doing nothing, so the sheet height is recomputed against the visible
        // content.
        setLoaderVisibility(false)
    }

    /**
     * Установка видимости анимации загрузки
     * @param isVisible - флаг видимости статуса загрузки
     * @param endActionAnimation - действие завершение анимации смены
     */
    private fun setLoaderVisibility(
        isVisible: Boolean,
        endActionAnimation: () -> (Unit) = {}
    ) = goneAndShowAnimation(
        goneViews = listOf(if (isVisible) vgOrderInfoContainer else pbLoader),
        visibleViews = listOf(if (isVisible) pbLoader else vgOrderInfoContainer),
        goneDuration = ANIM_CHANGING_CONTAINER,
        visibleDuration = ANIM_CHANGING_CONTAINER,
        onAnimationEndCallback = {
            refreshPeekHeight()
            endActionAnimation.invoke()
        }
    )


    /**
     * Установка данных о пациенте
     */
    private fun setContentPatient(patient: PatientPresModel) {
        // Glide loads patient.photo at the ICON_SIZE-derived size with a circle crop. If ivPatient
        // is null, the load is skipped entirely.
        ivPatient?.run {
            Glide.with(context).load(patient.photo)
                .override(ICON_SIZE.dp(context))
                .circleCrop()
                .into(this)
        }
        tvNamePatient?.text = patient.name
        tvPatient?.text = patient.relationShip
    }

    /**
     * Установка данных о враче
     */
    private fun setContentDoctor(doctor: DoctorPresModel) {
        // The specialization and the doctor are joined with one space only when doctor is neither
        // null nor empty. For example, specialization "Therapist" with doctor "Ivanov" gives
        // "Therapist Ivanov", while an empty doctor leaves just "Therapist".
        tvNameDoctor?.text = if (!doctor.doctor.isNullOrEmpty()) {
            "${doctor.specialization} ${doctor.doctor}"
        } else {
            doctor.specialization
        }
        tvDoctor?.text = doctor.additionalInfo
    }


    /**
     * Установка данных о клинике
     */
    private fun setContentClinic(clinic: ClinicPresModel) {
        // The clinic icon uses the same size and circle crop as the patient photo, so both circles
        // match inside their oval wrappers.
        ivClinic?.run {
            Glide.with(context).load(clinic.icon)
                .override(ICON_SIZE.dp(context))
                .circleCrop()
                .into(this)
        }
        tvNameClinic?.text = clinic.name
        tvClinic?.text = clinic.address
    }


    /**
     * Установка информации о цене
     */
    private fun setContentPayInfo(payInfo: PayInfoPresModel) {
        // The price string is shown exactly as the presentation model formatted it, and
        // receptionType fills the title above it.
        tvPrice?.text = payInfo.priceFormat
        tvTitlePrice?.text = payInfo.receptionType
    }

}
