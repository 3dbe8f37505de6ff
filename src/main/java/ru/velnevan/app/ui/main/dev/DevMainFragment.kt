/*
 * A developer menu fragment whose layout holds sixteen clickable views. Each view opens one app
 * screen or popup through screensManager.showScreen. initView first binds every view to a nullable
 * field and then attaches a click listener to each one. Each click builds a new screen instance,
 * often with fixed literal arguments, so every screen opens with the same input each time. Because
 * the listeners are attached with ?. calls, a view id missing from the layout leaves its field
 * null and its listener is never set, with no crash.
 */
package ru.velnevan.app.ui.main.dev

import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.koin.core.component.KoinComponent
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_order.ConfirmCreateOrderPopup
import ru.velnevan.app.ui.create_appeal.CreateAppealScreen
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.doctor_reviews.DoctorReviewsScreen
import ru.velnevan.app.ui.doctors.DoctorsScreen
import ru.velnevan.app.ui.documents.DocumentsScreen
import ru.velnevan.app.ui.login.phone.LoginPhoneScreen
import ru.velnevan.app.ui.pin.create.CreatePinCodeScreen
import ru.velnevan.app.ui.registration.confirm_phone.ConfirmPhoneRegistrationScreen
import ru.velnevan.app.ui.registration.esia.EsiaRegistrationScreen
import ru.velnevan.app.ui.registration.profile_check.ProfileCheckRegistrationScreen
import ru.velnevan.app.ui.registration.promo_code.EnterPromoCodeRegistrationScreen
import ru.velnevan.app.ui.registration.select_region.SelectRegionRegistrationScreen
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.app.ui.select_partner.SelectPartnerPopup
import ru.velnevan.app.ui.specialization_details.SpecializationDetailsScreen
import ru.velnevan.base.mvvm.BaseFragment

/**
 * The annotation silences unused-declaration warnings for this class.
 */
@Suppress("unused")
class DevMainFragment() : BaseFragment(R.layout.f_main_dev), KoinComponent {

    /**
     * All view fields start as null and are assigned only in initView; findViewById returns null
     * when the id is absent from the inflated layout.
     */
    private var tvCreateAppeals: TextView? = null
    private var bSelectClinic: TextView? = null
    private var bEnter: TextView? = null
    private var bSelectTime: TextView? = null
    private var bStartCreateOrder: TextView? = null
    private var bEnterPromoCode: TextView? = null
    private var bSpecializationDetails: TextView? = null
    private var bReviews: TextView? = null
    private var bDoctors: TextView? = null
    private var bDoctor: TextView? = null
    private var bCheckProfile: TextView? = null
    private var bSelectRegion: TextView? = null
    private var bAgreements: TextView? = null
    private var bCreatePinCode: TextView? = null
    private var bConfirmPhone: TextView? = null
    private var bEsia: TextView? = null

    /**
     * The lookups must run before the listeners below, because each listener is attached through
     * these fields; in the reverse order every ?. call would see null and attach nothing.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvCreateAppeals = view.findViewById(R.id.tvCreateAppeals)
        bSelectClinic = view.findViewById(R.id.bSelectClinic)
        bEnter = view.findViewById(R.id.bEnter)
        bSelectTime = view.findViewById(R.id.bSelectTime)
        bStartCreateOrder = view.findViewById(R.id.bStartCreateOrder)
        bEnterPromoCode = view.findViewById(R.id.bEnterPromoCode)
        bSpecializationDetails = view.findViewById(R.id.bSpecializationDetails)
        bReviews = view.findViewById(R.id.bReviews)
        bDoctors = view.findViewById(R.id.bDoctors)
        bDoctor = view.findViewById(R.id.bDoctor)
        bCheckProfile = view.findViewById(R.id.bCheckProfile)
        bSelectRegion = view.findViewById(R.id.bSelectRegion)
        bAgreements = view.findViewById(R.id.bAgreements)
        bCreatePinCode = view.findViewById(R.id.bCreatePinCode)
        bConfirmPhone = view.findViewById(R.id.bConfirmPhone)
        bEsia = view.findViewById(R.id.bEsia)

        // The lambda creates a fresh CreateAppealScreen on every tap, so repeated taps pass a new
        // instance to showScreen each time.
        tvCreateAppeals?.setOnClickListener {
            screensManager.showScreen(CreateAppealScreen())
        }

        // Popups such as SelectPartnerPopup go through the same showScreen call as full screens.
        bSelectClinic?.setOnClickListener {
            screensManager.showScreen(SelectPartnerPopup())
        }

        bEnter?.setOnClickListener {
            screensManager.showScreen(LoginPhoneScreen())
        }

        bSelectTime?.setOnClickListener {
            // The three arguments are fixed literals, so this screen always opens with the same
            // input.
            screensManager.showScreen(SelectAppointmentTimeScreen.newInstance(1, 1, 1))
        }

        bStartCreateOrder?.setOnClickListener {
            screensManager.showScreen(ConfirmCreateOrderPopup())
        }

        bEnterPromoCode?.setOnClickListener {
            screensManager.showScreen(EnterPromoCodeRegistrationScreen())
        }

        bSpecializationDetails?.setOnClickListener {
            // This screen is opened with the same fixed id on every tap.
            screensManager.showScreen(SpecializationDetailsScreen.newInstance(1))
        }

        bReviews?.setOnClickListener {
            // The reviews screen also gets a fixed literal id.
            screensManager.showScreen(DoctorReviewsScreen.newInstance(1))
        }

        bDoctors?.setOnClickListener {
            // This screen is built through its newInstance factory with no arguments.
            screensManager.showScreen(DoctorsScreen.newInstance())
        }

        bDoctor?.setOnClickListener {
            // DoctorScreenData is built with three fixed literal values on each tap.
            screensManager.showScreen(DoctorScreen.newInstance(DoctorScreenData(1, 1, 1)))
        }

        bCheckProfile?.setOnClickListener {
            screensManager.showScreen(ProfileCheckRegistrationScreen())
        }

        bSelectRegion?.setOnClickListener {
            screensManager.showScreen(SelectRegionRegistrationScreen())
        }

        bAgreements?.setOnClickListener {
            // The view bound from bAgreements opens DocumentsScreen.
            screensManager.showScreen(DocumentsScreen())
        }

        bCreatePinCode?.setOnClickListener {
            screensManager.showScreen(CreatePinCodeScreen())
        }

        bConfirmPhone?.setOnClickListener {
            screensManager.showScreen(ConfirmPhoneRegistrationScreen())
        }

        bEsia?.setOnClickListener {
            // This is the last listener; views in the layout that have no field here get no click
            // handling from this fragment.
            screensManager.showScreen(EsiaRegistrationScreen())
        }
    }
}
