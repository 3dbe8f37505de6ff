/*
 * Fills the doctor screen fragment's view fields by looking up each id in the root view that is
 * passed in. The lookups are grouped by screen section: header, rating, online and clinic booking,
 * profile sections, toolbar, and loading views. It must run on that view before the fragment
 * touches any of these fields. findViewById returns null for an id that is not in the view's
 * hierarchy.
 */
package ru.velnevan.app.ui.doctor

import android.view.View
import ru.velnevan.app.R

class FindViewsDelegate(private val fragment: DoctorScreen) {

    fun findViewsByIds(view: View) {

        // run makes each assignment target a DoctorScreen property, so those properties must be
        // mutable and visible to this class.
        fragment.run {
            svContent = view.findViewById(R.id.svContent)

            ivAvatar = view.findViewById(R.id.ivAvatar)

            tvSpecializationAndExp = view.findViewById(R.id.tvSpecializationAndExp)
            tvName = view.findViewById(R.id.tvName)

            // Rating block: a divider, a container, the rating bar and the review count.
            vRatingDivider = view.findViewById(R.id.vRatingDivider)
            vgRating = view.findViewById(R.id.vgRating)
            rbDoctorRating = view.findViewById(R.id.rbDoctorRating)
            tvReviewsCount = view.findViewById(R.id.tvReviewsCount)

            // Online consultation card with its price, time and time-selection button.
            vgOnlineConsult = view.findViewById(R.id.vgOnlineConsult)
            tvOnlineAppointmentPrice = view.findViewById(R.id.tvOnlineAppointmentPrice)
            tvOnlineAppointmentTime = view.findViewById(R.id.tvOnlineAppointmentTime)
            bSelectOnlineTime = view.findViewById(R.id.bSelectOnlineTime)

            // Clinic consultation block, whose clinics appear in a list.
            vgClinicConsultation = view.findViewById(R.id.vgClinicConsultation)
            rvClinics = view.findViewById(R.id.rvClinics)

            vgAbout = view.findViewById(R.id.vgAbout)
            tvAbout = view.findViewById(R.id.tvAbout)

            vgClinicalInterests = view.findViewById(R.id.vgClinicalInterests)
            tvClinicalInterests = view.findViewById(R.id.tvClinicalInterests)

            vgDegrees = view.findViewById(R.id.vgDegrees)
            tvDegrees = view.findViewById(R.id.tvDegrees)

            vgCategories = view.findViewById(R.id.vgCategories)
            tvCategories = view.findViewById(R.id.tvCategories)

            vgEducation = view.findViewById(R.id.vgEducation)
            rvEducation = view.findViewById(R.id.rvEducation)
            // Link shown alongside the education list.
            tvEducationShowAll = view.findViewById(R.id.tvEducationShowAll)

            vgCourses = view.findViewById(R.id.vgCourses)
            tvCourses = view.findViewById(R.id.tvCourses)

            vgCertificates = view.findViewById(R.id.vgCertificates)
            rvCertificates = view.findViewById(R.id.rvCertificates)

            vgAgeGroupRestriction = view.findViewById(R.id.vgAgeGroupRestriction)
            tvAgeGroupRestriction = view.findViewById(R.id.tvAgeGroupRestriction)

            vgAgeGroup = view.findViewById(R.id.vgAgeGroup)
            tvAgeGroup = view.findViewById(R.id.tvAgeGroup)

            // Toolbar views, including the back and like buttons and the shadow.
            vgToolbar = view.findViewById(R.id.vgToolbar)
            bBack = view.findViewById(R.id.bBack)
            tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
            bLike = view.findViewById(R.id.bLike)
            vToolbarShadow = view.findViewById(R.id.vToolbarShadow)

            // Progress indicator for the doctor load, and the refresh view.
            pbLoadDoctor = view.findViewById(R.id.pbLoadDoctor)
            vRefresh = view.findViewById(R.id.vRefresh)
        }
    }
}
