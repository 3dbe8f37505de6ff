/*
 * Shows a doctor's profile. The screen reads DoctorScreenData from its fragment arguments and
 * hands it to a Koin-created DoctorViewModel. It then draws whatever the view model's observed
 * values report. initView wires the click and scroll listeners first and subscribes to
 * screenState, likeStatus and the two card flags last. Loading, Content and Error states swap the
 * loader, the content and the refresh view through animated hide/show calls, and Content fills
 * each profile section, hiding the ones with no data. Taps on the rating, certificates, clinics or
 * online-time button open other screens through screensManager, using the ids held in doctorData.
 */
package ru.velnevan.app.ui.doctor

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.willy.ratingbar.BaseRatingBar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.doctor_reviews.DoctorReviewsScreen
import ru.velnevan.app.ui.image_page.ImagePageScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.parseColor
import ru.velnevan.utils.getDrawableCompat
import ru.velnevan.utils.dp
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.DrView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.certificate.CertificateItem
import ru.velnevan.widgets.certificate.CertificateItemWidget
import ru.velnevan.widgets.clinic.appointment.ClinicAppointment
import ru.velnevan.widgets.clinic.appointment.ClinicAppointmentItemWidget
import ru.velnevan.widgets.description.DescriptionItem
import ru.velnevan.widgets.description.DescriptionItemWidget

class DoctorScreen : MvvmScreen<DoctorViewModel>(R.layout.s_doctor) {


    companion object {

        /**
         * Bundle key under which newInstance stores the screen data and doctorData reads it back.
         */
        private const val ARG_DOCTOR_DATA = "ARG_DOCTOR_DATA"

        /**
         * The data is written only when no arguments bundle exists yet, so a bundle that is
         * already present is left as it is.
         */
        fun newInstance(data: DoctorScreenData): DoctorScreen {
            return DoctorScreen().apply {
                if (arguments == null)
                    arguments = Bundle().apply {
                        putSerializable(ARG_DOCTOR_DATA, data)
                    }
            }
        }
    }

    /**
     * Read once, on first access. API 33 and later use the typed getSerializable overload, older
     * versions the deprecated one. The as? cast turns a missing or mistyped value into null, and a
     * null here makes showReviews and showSelectAppointmentTime do nothing.
     */
    private val doctorData: DoctorScreenData? by lazy {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_DOCTOR_DATA, DoctorScreenData::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_DOCTOR_DATA)
        } as? DoctorScreenData

    }

    /**
     * doctorData is passed as the Koin parameter, so the first use of viewModel also triggers the
     * lazy read of the arguments.
     */
    override val viewModel: DoctorViewModel by viewModel {
        parametersOf(doctorData)
    }


    //==============================================================================================
    // View

    private val findViewsDelegate = FindViewsDelegate(this)

    /**
     * Every view field starts as null and is only ever used through safe calls, so any step whose
     * field is still null silently does nothing.
     */
    var bBack: DrImageView? = null
    var bLike: DrImageView? = null
    var bSelectOnlineTime: TranslatableTextDrView? = null

    var ivAvatar: AppCompatImageView? = null

    var rbDoctorRating: BaseRatingBar? = null

    var pbLoadDoctor: LoaderDrView? = null
    var svContent: NestedScrollView? = null
    var vRefresh: RefreshView? = null

    var tvToolbarTitle: TranslatableTextDrView? = null
    var tvSpecializationAndExp: TranslatableTextDrView? = null
    var tvName: TranslatableTextDrView? = null

    var vRatingDivider: DrView? = null
    var tvReviewsCount: TranslatableTextDrView? = null

    var tvDegrees: TranslatableTextDrView? = null
    var tvCategories: TranslatableTextDrView? = null
    var tvAbout: TranslatableTextDrView? = null

    var tvClinicalInterests: TranslatableTextDrView? = null
    var tvCourses: TranslatableTextDrView? = null

    var tvAgeGroup: TranslatableTextDrView? = null
    var tvAgeGroupRestriction: TranslatableTextDrView? = null

    var tvEducationShowAll: TranslatableTextDrView? = null

    var vgRating: LinearLayout? = null
    var vgCertificates: LinearLayout? = null
    var vgDegrees: LinearLayout? = null
    var vgCategories: LinearLayout? = null
    var vgEducation: LinearLayout? = null
    var vgCourses: LinearLayout? = null
    var vgAbout: LinearLayout? = null
    var vgClinicalInterests: LinearLayout? = null
    var vgAgeGroup: LinearLayout? = null
    var vgAgeGroupRestriction: LinearLayout? = null
    var vgOnlineConsult: LinearLayout? = null
    var vgClinicConsultation: LinearLayout? = null

    var tvOnlineAppointmentPrice: TranslatableTextDrView? = null
    var tvOnlineAppointmentTime: TranslatableTextDrView? = null
    var rvClinics: ListWidget? = null

    var rvCertificates: ListWidget? = null
    var rvEducation: ListWidget? = null

    var vgToolbar: LinearLayout? = null
    var vToolbarShadow: View? = null

    //==============================================================================================
    // Lifecycle

    override fun initView(view: View) {
        // Runs before the rest of initView, because every later step reaches views only through
        // the fields above.
        findViewsDelegate.findViewsByIds(view)

        bSelectOnlineTime?.run {
            setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        }

        // The whole star-styling block is skipped when the screen has no context. mutate() gives
        // each star drawable its own state, so tinting it does not recolour other users of the
        // same resource.
        context?.let { context ->
            rbDoctorRating?.run {
                val starFilledDrawable = context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_filled)?.mutate()
                starFilledDrawable?.setTint(PaletteUtils.findColor(context, ColorCodes.ACCENT4))
                setFilledDrawable(starFilledDrawable)
            }
            rbDoctorRating?.run {
                val starEmptyDrawable = context.getDrawableCompat(ru.velnevan.base.R.drawable.ic_star_empty)?.mutate()
                starEmptyDrawable?.setTint(PaletteUtils.findColor(context, ColorCodes.POLLAR2))
                setEmptyDrawable(starEmptyDrawable)
            }
        }


        bBack?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        bLike?.setOnClickListener {
            viewModel.changeLikeStatus()
        }

        // Only the vertical offset is used, to fade the toolbar in as the content scrolls.
        svContent?.setOnScrollChangeListener { _, _, scrollY: Int, _, _ ->
            changeToolbarBackground(scrollY)
        }

        bSelectOnlineTime?.setOnClickListener {
            showSelectAppointmentTime()
        }

        rvCertificates?.toHorizontalCard()

        // Tapping the refresh view swaps it back for the loader before asking the view model to
        // reload.
        vRefresh?.onItemClickedCallback = {
            showError(false)
            viewModel.loadDoctorInfo()
        }

        // Each state maps to exactly one rendering path. Content also ends the loading state
        // inside showDoctorInfo, so no separate call is needed here.
        observe(viewModel.screenState) {
            when(it) {
                is ScreenState.Loading -> handleScreenStateLoading(true)
                is ScreenState.Content -> showDoctorInfo(it.item)
                is ScreenState.Error -> showError(true)
            }
        }

        // Keeps the like icon tint in step with like changes made after the first Content render.
        observe(viewModel.likeStatus, ::refreshLikeStatusView)

        observe(viewModel.cardOnline, ::setVisibleCardOnline)
        observe(viewModel.cardClinic, ::setVisibleCardClinic)
    }

    //==============================================================================================
    // Private methods


    private fun showError(value: Boolean) {
        // With true the loader is hidden and the refresh view shown, and with false the reverse,
        // so a retry shows the loader again.
        goneAndShowAnimation(
            listOf(if (value) pbLoadDoctor else vRefresh),
            listOf(if (value) vRefresh else pbLoadDoctor),
            300, 300
        )
    }

    /**
     * Fills every section from one DoctorPresModel. A section whose data is empty is hidden
     * instead of showing blank text.
     */
    private fun showDoctorInfo(doctor: DoctorPresModel) {
        tvToolbarTitle?.text = doctor.nameForToolbar
        // Glide loads the avatar resized to 128dp and circle-cropped, with the placeholder used
        // while loading, on error and for a null model. Without an avatar, only a tint is applied
        // to the view's current image.
        if (doctor.avatar != null) {
            ivAvatar?.run {
                Glide.with(context)
                    .load(doctor.avatar)
                    .override(dp(128, context))
                    .placeholder(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                    .error(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                    .fallback(ru.velnevan.base.R.drawable.ic_doctor_avatar_placeholder)
                    .circleCrop()
                    .into(this)
            }
        } else {
            ivAvatar?.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })
        }
        tvSpecializationAndExp?.text = doctor.specializationAndExp
        tvName?.text = doctor.name

        bLike?.run {
            // takeIf yields null when the doctor is not liked, so the elvis falls through to the
            // COAL2 colour. When liked, the result is ACCENT4.
            setTintColor(this@DoctorScreen.context?.let { context ->
                PaletteUtils.findColor(context, ColorCodes.ACCENT4)
                    .takeIf { doctor.liked } ?: PaletteUtils.findColor(context, ColorCodes.COAL2)
            })
        }

        // With a rating, the stars, the review count and the tap-to-reviews listener are set and
        // the block is shown. Without one, the rating block is hidden.
        doctor.rating?.run {
            rbDoctorRating?.rating = value
            tvReviewsCount?.text = reviewsCountText
            vgRating?.setOnClickListener { showReviews() }
            vgRating?.visible()
        }  ?: kotlin.run {
            vgRating?.gone()
        }

        vgCertificates?.goneIf(doctor.certificates.isEmpty())
        setCertificate(doctor.certificates)

        vgDegrees?.goneIf(doctor.degrees.isEmpty())
        tvDegrees?.text = doctor.degrees

        vgCategories?.goneIf(doctor.categories.isEmpty())
        tvCategories?.text = doctor.categories

        vgEducation?.goneIf(doctor.education.isEmpty())
        setEducation(doctor.education)

        // Courses is the only section checked with isNullOrEmpty, so it may be null where the
        // other texts may not.
        vgCourses?.goneIf(doctor.courses.isNullOrEmpty())
        tvCourses?.text = doctor.courses

        vgAbout?.goneIf(doctor.about.isEmpty())
        tvAbout?.text = doctor.about


        vgClinicalInterests?.goneIf(doctor.clinicalInterests.isEmpty())
        tvClinicalInterests?.text = doctor.clinicalInterests

        // When there is no online appointment these texts are left unchanged. Whether the card is
        // visible comes separately from cardOnline.
        doctor.onlineAppointment?.run {
            tvOnlineAppointmentPrice?.text = price
            tvOnlineAppointmentTime?.text = time
        }

        setClinics(doctor.clinicAppointment)

        // Called last, so the content and like button appear only after every section has been
        // filled.
        handleScreenStateLoading(false)
    }

    /**
     * true hides the content and like button and shows the loader. false does the opposite.
     */
    private fun handleScreenStateLoading(value: Boolean) {
        goneAndShowAnimation(
            if (value) listOf(svContent, bLike) else listOf(pbLoadDoctor),
            if (value) listOf(pbLoadDoctor) else listOf(svContent, bLike)
        )
    }

    /**
     * Uses the same liked-colour rule as showDoctorInfo, driven by the likeStatus observable.
     */
    fun refreshLikeStatusView(liked: Boolean) {
        bLike?.setTintColor(context?.let { context ->
            PaletteUtils.findColor(context, ColorCodes.ACCENT4)
                .takeIf { liked } ?: PaletteUtils.findColor(context, ColorCodes.COAL2)
        })
    }

    private fun setEducation (education: List<DescriptionItem>) {
        val widgets: MutableList<WidgetItem> = mutableListOf()
        for (item in education) {
            widgets.add(
                DescriptionItemWidget(item)
            )
        }

        // Replaces the list's items and hides its progress indicator in a single call.
        rvEducation?.setDataHideProgress(widgets)
    }

    /**
     * Each clinic item gets a callback, and the value the item passes to it becomes the clinicId
     * of the appointment-time screen.
     */
    private fun setClinics(clinics: List<ClinicAppointment>) {
        val widgets: MutableList<WidgetItem> = mutableListOf()
        for (item in clinics) {

            item.onClick = {
                showSelectAppointmentTime(it)
            }

            widgets.add(
                ClinicAppointmentItemWidget(item)
            )
        }

        rvClinics?.setDataHideProgress(widgets)
    }

    private fun setCertificate(certificate: List<CertificateItem>) {

        val widgets: MutableList<WidgetItem> = mutableListOf()
        // The image array is built once and shared by every certificate's callback, so the image
        // viewer can page through all certificates from the tapped position.
        val images = Array(certificate.size) { certificate[it].image }
        for (item in certificate) {

            item.onClick = {selectPosition ->
                showCertificates(selectPosition, images)
            }

            widgets.add(
                CertificateItemWidget(item)
            )
        }

        rvCertificates?.setDataHideProgress(widgets)
    }


    private fun changeToolbarBackground(scrollY: Int) {
        // The fade starts 200dp down and reaches full strength quickly. For example, if 200dp is
        // 400px, scrollY 400 gives 0, scrollY 450 gives 150, and scrollY 485 or more is clamped to
        // 255. Any scroll above the threshold gives a negative value, which is clamped to 0.
        var alpha = (scrollY- dp(200, context)) * 3
        if (alpha < 0)
            alpha = 0
        if (alpha > 255)
            alpha = 255

        // The toolbar turns white with the computed alpha, from fully transparent up to opaque.
        vgToolbar?.setBackgroundColor( ColorUtils.setAlphaComponent("#FFFFFF".parseColor(), alpha) )

        // Title opacity follows the background, so alpha 150 gives about 0.59. The shadow stays at
        // one fifth of that, about 0.12, and never goes above 0.2.
        val toolbarTitleAlpha: Float = alpha.toFloat() / 255
        val toolbarShadowAlpha: Float = 0.2f * toolbarTitleAlpha

        vToolbarShadow?.alpha = toolbarShadowAlpha
        tvToolbarTitle?.alpha = toolbarTitleAlpha
    }

    /**
     * The clinic card is hidden whenever the view model reports false.
     */
    fun setVisibleCardClinic(clinic: Boolean) {
        vgClinicConsultation?.goneIf(!clinic)
    }

    fun setVisibleCardOnline(online: Boolean) {
        vgOnlineConsult?.goneIf(!online)
    }

    /**
     * Opens reviews only when doctorData was read, using its doctorId.
     */
    private fun showReviews() {
        doctorData?.let {
            screensManager.showScreen(DoctorReviewsScreen.newInstance(it.doctorId))
        }
    }

    /**
     * appointmentTypeId is 1 when no clinicId is given (the online button) and 2 when a clinic
     * item supplied one. The analytics event is sent before the screen opens, and nothing happens
     * without doctorData.
     */
    private fun showSelectAppointmentTime(
        clinicId: Long? = null
    ) {
        doctorData?.let {
            AnalyticalService.trackEvent(
                MetricType.SELECT_TIME.value,
                it.doctorId.toString(),
                it.specializationId.toString()
            )
            screensManager.showScreen(
                SelectAppointmentTimeScreen.newInstance(
                    doctorId = it.doctorId,
                    specializationId = it.specializationId,
                    appointmentTypeId = if (clinicId == null) 1 else 2,
                    clinicId = clinicId,
                    telecheckupStepId = it.telecheckupStepId
                )
            )
        }
    }

    /**
     * Opens the image pager over all certificate images, starting at selectPosition.
     */
    private fun showCertificates(selectPosition: Int, imageUrls: Array<String>) {
        screensManager.showScreen(ImagePageScreen.newInstance(selectPosition, imageUrls))
    }

}
