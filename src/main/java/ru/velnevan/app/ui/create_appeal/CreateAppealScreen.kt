/*
 * Renders the appeal creation screen and forwards user input to CreateAppealViewModel. initView
 * binds the views and wires the back button, calendar, slot grid, doctor name field and approve
 * button. It then observes the view model: screenState decides whether the slot list shows
 * progress or slots, or whether the confirmation popup opens, and showButton toggles the approve
 * button. The doctor name reaches the view model on every edit. Slot choices reach it through the
 * click handlers on the slot items, and the date comes through the calendar flow.
 */
package ru.velnevan.app.ui.create_appeal

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.app.ui.confirm_create_appeal.ConfirmCreateAppealPopup
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.domain.interactor.mobile_palettes.setThemeBackground
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.views.calendar.CalendarViewCustom
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

internal class CreateAppealScreen : MvvmScreen<CreateAppealViewModel>(R.layout.s_create_appeal) {

    private var bUp: ImageView? = null
    private var rvAppealSlots: ListWidget? = null

    private var bApprove: TextView? = null
    private var vCalendar: CalendarViewCustom? = null
    private var ivPrevMonth: ImageView? = null
    private var ivNextMonth: ImageView? = null
    private var tvCurrentMonth: TextView? = null
    private var etDoctorName: EditText? = null

    override val viewModel: CreateAppealViewModel by viewModel()

    override fun initView(view: View) {
        bUp = view.findViewById(R.id.bUp)
        ivPrevMonth = view.findViewById(ru.velnevan.views.R.id.ivPrevMonth)
        tvCurrentMonth = view.findViewById(ru.velnevan.views.R.id.tvCurrentMonth)
        ivNextMonth = view.findViewById(ru.velnevan.views.R.id.ivNextMonth)
        vCalendar = view.findViewById(R.id.vCalendar)
        rvAppealSlots = view.findViewById(R.id.rvTimeSlots)
        etDoctorName = view.findViewById(R.id.etDoctorName)
        // The approve button is themed once at bind time. After that, its enabled state comes only
        // from showButton.
        bApprove = view.findViewById<TextView>(R.id.bApprove)?.apply {
            setThemeBackground(ColorCodes.LEAD2, ColorCodes.COAL2)
        }

        bUp?.setOnClickListener {
            screensManager.closeTopScreen()
        }

        vCalendar?.setCalendar()
        // Appeal slots are laid out two per row.
        rvAppealSlots?.toGrid(2)
        etDoctorName?.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            // The whole current text is sent after each edit, so the view model holds the latest
            // name when the appeal is approved.
            override fun afterTextChanged(s: Editable?) {
                viewModel.onDoctorNameChanged(s.toString())
            }
        })

        bApprove?.setOnClickListener {
            // Approval is started from the callback passed to hideSoftwareKeyboard rather than
            // directly from the click.
            hideSoftwareKeyboard {
                viewModel.approveAppeal()
            }
        }

        // Appeal is a one-shot state. The view model sets it and then at once restores the
        // previous state, so this branch opens the popup once per approval, and a later
        // re-observation sees the list instead.
        observe(viewModel.screenState) { state ->
            when(state) {
                is ScreenState.Content -> refreshAppealSlots(state.items)
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Appeal -> showAppealPopup(state.item)
            }
        }

        observe(viewModel.showButton, ::setApproveButtonEnabled)
    }

    private fun refreshAppealSlots(items: List<WidgetItem>) {
        rvAppealSlots?.setDataHideProgress(items)
    }

    private fun setApproveButtonEnabled(isEnabled: Boolean) {
        bApprove?.isEnabled = isEnabled
    }

    private fun showAppealPopup(item: ConfirmHandling) {
        screensManager.showScreen(ConfirmCreateAppealPopup.creationAppeal(item))
    }

    /**
     * Turns on the list's progress indicator. setDataHideProgress in refreshAppealSlots turns it
     * off when items arrive.
     */
    private fun handleScreenStateLoading() {
        rvAppealSlots?.setProgressAndItems(progress = true)
    }
}
