/*
 * Fragment screen for finding doctors by name. Each edit of the search field sends the whole text
 * to the view model's filter. The view model's screen state switches the list between a progress
 * indicator, loaded items and a retry view. Its one-off screen events open either the doctor card
 * or the appointment-time picker. The optional telecheckup step id goes from newInstance through
 * the fragment arguments into both the view model's parameters and each onward screen.
 */
package ru.velnevan.app.ui.search_doctors

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.doctor.DoctorScreen
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.select_appointment_time.SelectAppointmentTimeScreen
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.domain.interactor.translation.TranslationInteractor
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.showSoftwareKeyboard
import ru.velnevan.views.DrImageView
import ru.velnevan.views.RefreshView
import ru.velnevan.views.SearchInputDrView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

/**
 * Поиск врачей по ФИО.
 */
class SearchDoctorsByNameScreen : MvvmScreen<SearchDoctorsByNameViewModel>(R.layout.s_search_doctors_by_name) {

    /**
     * The lambda reads telecheckupStepId and through it the fragment arguments, so the arguments
     * must already be set when the view model is first resolved; newInstance sets them before the
     * fragment is shown.
     */
    override val viewModel: SearchDoctorsByNameViewModel by viewModel { parametersOf(telecheckupStepId) }

    private var vgToolbar: LinearLayout? = null

    private var bBack: DrImageView? = null
    private var etSearch: SearchInputDrView? = null

    private var rvDoctors: ListWidget? = null

    private var vRefresh: RefreshView? = null

    private val translationInteractor: TranslationInteractor by inject()

    private val telecheckupStepId: Long? by lazy {
        // Bundle.getLong returns 0 for an absent key, and takeIf turns that or any non-positive
        // value into null; for example, newInstance() without an id stores nothing, reads 0 and
        // yields null.
        arguments?.getLong(ARG_TELECHECKUP_STEP_ID)?.takeIf { it > 0L }
    }

    override fun initView(view: View) {
        vgToolbar = view.findViewById(R.id.vgToolbar)

        bBack = view.findViewById(R.id.bBack)

        etSearch = view.findViewById(R.id.etSearch)

        rvDoctors = view.findViewById(R.id.rvDoctors)

        vRefresh = view.findViewById(R.id.vRefresh)

        bBack?.setOnClickListener {
            screensManager.closeUntil(SearchDoctorsByNameScreen::class.java, inclusive = true)
        }

        // The hint and empty-list text come from the translation cache by key.
        etSearch?.input?.apply {
            hint = translationInteractor.findTranslationInCache("doctor.search.placeholder")

            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Fires after every change, including deletions, so the filter always gets the
                    // full current text rather than the single edited character.
                    viewModel.applyFilter(s.toString())
                }

            })

            // Focus and the keyboard are requested at once so the user can type as soon as the
            // screen opens.
            requestFocus()
            showSoftwareKeyboard(input = this)
        }

        rvDoctors?.emptyItemsMessage(
            translationInteractor.findTranslationInCache("doctor.search.empty")
        )
        // Retry first swaps the refresh view back to the list so that the progress shown for the
        // following Loading state is visible.
        vRefresh?.setOnItemClickedCallback {
            showError(value = false)
            viewModel.loadDoctors()
        }

        observe(this, viewModel.screenState) { state: ScreenState ->
            when (state) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> refreshDoctors(state.items)
                is ScreenState.Error -> showError(value = true)
            }
        }

        observe(this, viewModel.screenEvent) { event: ScreenEvent ->

            when (event) {
                is ScreenEvent.DoctorInfo -> showDoctorInfo(
                    doctorId = event.id,
                    specializationId = event.specializationId,
                )
                is ScreenEvent.SelectSlot -> showSelectSlotScreen(
                    doctorId = event.id,
                    specializationId = event.specializationId,
                    appointmentTypeId = event.appointmentTypeId,
                )
            }

        }

    }

    /**
     * true hides the list and shows the refresh view, and false does the reverse; each side
     * animates for 300 ms.
     */
    private fun showError(value: Boolean) {
        goneAndShowAnimation(
            goneViews = listOf(if (value) rvDoctors else vRefresh),
            visibleViews = listOf(if (value) vRefresh else rvDoctors),
            goneDuration = 300L,
            visibleDuration = 300L,
        )
    }

    private fun refreshDoctors(list: List<WidgetItem>) {
        // Content replaces the list items and clears the progress that Loading turned on.
        rvDoctors?.setDataHideProgress(list)
    }

    private fun handleScreenStateLoading() {
        rvDoctors?.setProgressAndItems(true)
    }

    private fun showDoctorInfo(doctorId: Long, specializationId: Long) {

        // showSignUp marks the doctor screen as opened from this search; the step id is
        // forwarded unchanged, possibly null.
        screensManager.showScreen(
            DoctorScreen.newInstance(
                data = DoctorScreenData(
                    doctorId = doctorId,
                    specializationId = specializationId,
                    telecheckupStepId = telecheckupStepId,
                    showSignUp = true
                )
            )
        )

    }

    private fun showSelectSlotScreen(doctorId: Long, specializationId: Long, appointmentTypeId: Long) {

        // Unlike the doctor card, the slot picker also needs the appointment type id carried by
        // the event.
        screensManager.showScreen(
            SelectAppointmentTimeScreen.newInstance(
                doctorId = doctorId,
                specializationId = specializationId,
                appointmentTypeId = appointmentTypeId,
                telecheckupStepId = telecheckupStepId
            )
        )

    }

    companion object {

        /**
         * Bundle key shared by newInstance and the telecheckupStepId reader.
         */
        private const val ARG_TELECHECKUP_STEP_ID = "ARG_TELECHECKUP_STEP_ID"

        fun newInstance(telecheckupStepId: Long? = null): SearchDoctorsByNameScreen {
            val fragment = SearchDoctorsByNameScreen()

            // A newly constructed fragment has no arguments, so a fresh Bundle is made here; the
            // key is written only for a non-null id, leaving the reader to see 0 and then null
            // otherwise.
            var arguments = fragment.arguments
            if (arguments == null) {
                arguments = Bundle()
                if (telecheckupStepId != null) {
                    arguments.putLong(ARG_TELECHECKUP_STEP_ID, telecheckupStepId)
                }
            }

            fragment.arguments = arguments

            return fragment
        }


    }

}
