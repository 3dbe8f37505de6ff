/*
 * Shows the clinic filter form and forwards each user action to ClinicFilterViewModel. initView
 * binds the views and attaches click listeners that each call one view-model method. It also
 * subscribes to two streams: content states redraw the form from a ClinicFilterPresModel, and a
 * close event pops the screen. Loading states change nothing. Only the back button closes the
 * screen directly; cancel and apply close it only when the view model emits CloseScreen.
 */
package ru.velnevan.app.ui.clinic_filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.switchmaterial.SwitchMaterial

import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe

class ClinicFilterScreen : MvvmScreen<ClinicFilterViewModel>(R.layout.s_clinic_filter) {
    /**
     * Resolved from Koin through the lazy viewModel delegate, so the view model is created when it
     * is first accessed.
     */
    override val viewModel by viewModel<ClinicFilterViewModel>()

    private var bBack: ImageView? = null
    private var swNearest: SwitchMaterial? = null

    private var bFilterPrice: View? = null
    private var bFilterDate: View? = null
    private var bFilterTime: View? = null
    private var bFilterExperience: View? = null
    private var bFilterDegree: View? = null
    private var bFilterCategory: View? = null

    private var bCancel: TextView? = null
    private var bApply: TextView? = null

    private var tvFilterPrice: TextView? = null
    private var tvFilterDate: TextView? = null
    private var tvFilterTime: TextView? = null
    private var tvFilterExperience: TextView? = null
    private var tvFilterDegree: TextView? = null
    private var tvFilterCategory: TextView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        swNearest = view.findViewById(R.id.swNearest)
        bFilterPrice = view.findViewById(R.id.bFilterPrice)
        bFilterDate = view.findViewById(R.id.bFilterDate)
        bFilterTime = view.findViewById(R.id.bFilterTime)
        bFilterExperience = view.findViewById(R.id.bFilterExperience)
        bFilterDegree = view.findViewById(R.id.bFilterDegree)
        bFilterCategory = view.findViewById(R.id.bFilterCategory)
        bCancel = view.findViewById(R.id.bCancel)
        bApply = view.findViewById(R.id.bApply)
        tvFilterPrice = view.findViewById(R.id.tvFilterPrice)
        tvFilterDate = view.findViewById(R.id.tvFilterDate)
        tvFilterTime = view.findViewById(R.id.tvFilterTime)
        tvFilterExperience = view.findViewById(R.id.tvFilterExperience)
        tvFilterDegree = view.findViewById(R.id.tvFilterDegree)
        tvFilterCategory = view.findViewById(R.id.tvFilterCategory)

        bBack?.setOnClickListener { screensManager.closeTopScreen() }
        // The handler reads isChecked after the switch has toggled, so the view model gets the new
        // state. Setting isChecked from updateView does not fire this click listener, so redraws
        // do not loop back into the view model.
        swNearest?.setOnClickListener { swNearest?.let { viewModel.switchNearest(it.isChecked) } }
        bFilterPrice?.setOnClickListener { viewModel.setPriceFilter() }
        bFilterDate?.setOnClickListener { viewModel.setDateFilter() }
        bFilterTime?.setOnClickListener { viewModel.setTimeFilter() }
        bFilterExperience?.setOnClickListener { viewModel.setExperienceFilter() }
        bFilterDegree?.setOnClickListener { viewModel.setDegreeFilter() }
        bFilterCategory?.setOnClickListener { viewModel.setCategoryFilter() }
        bCancel?.setOnClickListener { viewModel.cancelFilter() }
        bApply?.setOnClickListener { viewModel.applyFilter() }

        // The observer is registered after the views are looked up, so updateView writes to bound
        // fields. A view missing from the layout stays null and its update is skipped.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> {}
                is ScreenState.Content -> updateView(state.item)
            }
        }
        observe(viewModel.screenEvent) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> screensManager.closeTopScreen()
            }
        }
    }

    /**
     * Each default value goes to the hint and each current value to the text, so a row shows its
     * default as a hint whenever its value is an empty string.
     */
    private fun updateView(model: ClinicFilterPresModel) {
        swNearest?.isChecked = model.isNearest
        tvFilterPrice?.hint = model.defaultPrice
        tvFilterPrice?.text = model.price
        tvFilterDate?.hint = model.defaultAppointmentDate
        tvFilterDate?.text = model.appointmentDate
        tvFilterTime?.hint = model.defaultAppointmentTime
        tvFilterTime?.text = model.appointmentTime
        tvFilterExperience?.hint = model.defaultExperience
        tvFilterExperience?.text = model.experience
        tvFilterDegree?.hint = model.defaultDegree
        tvFilterDegree?.text = model.degree
        tvFilterCategory?.hint = model.defaultCategory
        tvFilterCategory?.text = model.category
    }

    companion object {
        /**
         * Takes no arguments; the form's values come from the view model's content state.
         */
        fun newInstance() = ClinicFilterScreen()
    }
}
