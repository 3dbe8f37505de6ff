/*
 * Shows a bottom-sheet popup that asks the user to rate the app with stars, then either shows a
 * message or starts the Google Play in-app review. A star change stores the grade in the view
 * model and swaps the evaluation button for the estimate button. The estimate button makes the
 * view model log the grade and post a CloseScreen event. The observer passes that event's flag to
 * showDialog, which picks the path. Each path ends in closePopup, so the sheet closes once the
 * message is requested or the review flow ends.
 */
package ru.velnevan.app.ui.application_evaluation

import android.os.Bundle
import android.view.View
import com.google.android.play.core.review.ReviewManagerFactory
import com.willy.ratingbar.BaseRatingBar
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.app.R
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.gone
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.TranslatableTextDrView

 class AppEvaluationPopup : MvvmBottomSheetFragment<AppEvaluationViewModel>() {

    override val viewModel: AppEvaluationViewModel by viewModel()
    override val contentLayoutId: Int = R.layout.p_app_evaluation

    private var ivClose: DrImageView? = null
    private var rbApp: BaseRatingBar? = null
    private var bEvaluation: TranslatableTextDrView? = null
    private var bEstimate: TranslatableTextDrView? = null


    override fun initView(view: View, savedInstanceState: Bundle?) {

        ivClose = view.findViewById(R.id.ivClose)
        rbApp = view.findViewById(R.id.rbApp)
        bEvaluation = view.findViewById(R.id.bEvaluation)
        bEstimate = view.findViewById(R.id.bEstimate)

        /**
         * Слушатель изменения рейтинга
         */
        rbApp?.setOnRatingChangeListener { _, starValue, _ ->
            viewModel.setRateApp(starValue.toInt())
            // The star value is truncated by toInt, so 3.5 stars store grade 3; from then on the
            // estimate button is shown in place of the evaluation button.
            bEvaluation?.gone()
            bEstimate?.visible()
        }

        // Closing or pressing the evaluation button skips logging: the message is shown and the
        // popup closes.
        ivClose?.setOnClickListener {
            showDialog(true)
        }
        bEvaluation?.setOnClickListener {
            showDialog(true)
        }

        bEstimate?.setOnClickListener {
            viewModel.setTrackerRate()
        }

        // The view model posts CloseScreen only after logging the grade; its flag picks between
        // the direct message and the review flow.
        observe(viewModel.screenEvent) {
            when (it) {

                is ScreenEvent.CloseScreen -> {
                    showDialog(it.showDialog)
                }
            }
        }
    }

    /**
     * True shows the message directly; false runs the Play review flow, which shows the message
     * when it finishes. The popup closes after the message is requested or the flow ends.
     */
    private fun showDialog(value: Boolean) {
        if (value) {
            viewModel.showDialog()
            closePopup()
        } else {
            showRateGooglePlay()
        }
    }

    private fun closePopup() {
        screensManager.closeUntil(AppEvaluationPopup::class.java,
            inclusive = true
        )
    }

    private fun showRateGooglePlay() {
        // Without a context the popup just closes, with no message and no review.
        val manager = ReviewManagerFactory.create(this.context ?: return closePopup())
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                // launchReviewFlow needs an activity; if the fragment has none, flow stays null
                // and the popup closes below without the message.
                val flow = activity?.let { manager.launchReviewFlow(it, reviewInfo) }
                flow?.addOnCompleteListener { _ ->
                    viewModel.showDialog()
                    closePopup()
                }
                if (flow == null) closePopup()
            } else {
                // If the review request fails, the user still gets the message before the popup
                // closes.
                viewModel.showDialog()
                closePopup()
            }
        }
    }
}
