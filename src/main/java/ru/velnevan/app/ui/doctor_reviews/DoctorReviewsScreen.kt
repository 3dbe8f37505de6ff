/*
 * Shows a doctor's reviews in a list, backed by a view model created with the doctor id taken from
 * the fragment arguments. initView wires up the back button, the retry view and an observer of the
 * view model's screen state. Loading turns on the list's progress indicator, content replaces the
 * list items, and error swaps the list for the retry view with an animation. Tapping retry first
 * swaps the views back, then asks the view model to reload.
 */
package ru.velnevan.app.ui.doctor_reviews

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget
import ru.velnevan.widgets.base.WidgetItem

class DoctorReviewsScreen : MvvmScreen<DoctorReviewsViewModel>(R.layout.s_doctor_reviews) {

    /**
     * Bundle.getLong returns 0 for a missing key, so doctorId is null only when there are no
     * arguments at all.
     */
    private val doctorId: Long? by lazy { arguments?.getLong(ARG_DOCTOR_ID) }
    /**
     * The parameter lambda reads doctorId when the view model is created, so arguments must
     * already be set, as newInstance does.
     */
    override val viewModel: DoctorReviewsViewModel by viewModel { parametersOf(doctorId) }
    private var rvReviews: ListWidget? = null

    private var vRefresh: RefreshView? = null
    private var vgFullScreenLoader: LoaderDrView? = null
    private var bBack: ImageView? = null

    override fun initView(view: View) {
        bBack = view.findViewById(R.id.bBack)
        rvReviews = view.findViewById(R.id.rvReviews)
        vgFullScreenLoader = view.findViewById(R.id.vgFullScreenLoader)

        vRefresh = view.findViewById<RefreshView>(R.id.vRefresh)?.also {
            it.setOnItemClickedCallback {
                showError(false)
                viewModel.loadReviews()
            }
        }

        bBack?.setOnClickListener { screensManager.closeTopScreen() }

        observe(this, viewModel.screenState) {
            when (it) {
                is ScreenState.Loading -> handleScreenStateLoading()
                is ScreenState.Content -> showReviews(it.items)
                is ScreenState.Error -> showError(true)
            }
        }
    }

    /**
     * True hides the list and shows the retry view, and false does the reverse. Both animation
     * durations are 300.
     */
    private fun showError(error: Boolean) {
        goneAndShowAnimation(
            listOf(if (error) rvReviews else vRefresh),
            listOf(if (error) vRefresh else rvReviews),
            300L,
            300L,
        )
    }

    private fun showReviews(items: List<WidgetItem>) {
        rvReviews?.setDataHideProgress(items)
    }

    private fun handleScreenStateLoading() {
        rvReviews?.setProgressAndItems(true)
    }

    companion object {
        private const val ARG_DOCTOR_ID = "ARG_DOCTOR_ID"
        fun newInstance(doctorId: Long): DoctorReviewsScreen {
            return DoctorReviewsScreen().apply {
                // Arguments that are already present are kept as they are, so the id is written
                // only into a new Bundle.
                arguments = arguments ?: Bundle().apply {
                    putLong(ARG_DOCTOR_ID, doctorId)
                }
            }
        }
    }
}
