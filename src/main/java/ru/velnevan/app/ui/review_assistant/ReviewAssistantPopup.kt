/*
 * Bottom-sheet popup where the user rates a doctor for an order and can add a comment. newInstance
 * stores the order and doctor ids in the arguments. They are read lazily and handed to the view
 * model as Koin parameters. Rating changes go to the view model and decide whether the comment
 * block and the send button are available. The comment is edited in a separate CommentScreen, and
 * its edits go through viewModel.setText and return through the textInput observer. The view model
 * also decides when the loader shows and when the popup closes.
 */
package ru.velnevan.app.ui.review_assistant

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.willy.ratingbar.BaseRatingBar
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.velnevan.app.R
import ru.velnevan.app.ui.comment.CommentScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class ReviewAssistantPopup : MvvmBottomSheetFragment<ReviewAssistantViewModel>() {

    // region companion

    companion object {
        /**
         * The stored key is "ARG_ORDER_ID" and the lazy orderId reads the same key, so the two
         * names refer to one value.
         */
        private const val ARG_CONSULTATION_ID = "ARG_ORDER_ID"
        private const val ARG_DOCTOR_ID = "ARG_DOCTOR_ID"

        fun newInstance(orderId: Long, doctorId: String): ReviewAssistantPopup {
            return ReviewAssistantPopup().apply {
                // A freshly built fragment has no arguments, so a new Bundle holding both ids is
                // created.
                arguments = (this.arguments ?: Bundle().apply {
                    putLong(ARG_CONSULTATION_ID, orderId)
                    putString(ARG_DOCTOR_ID, doctorId)
                })
            }
        }
    }

    // endregion

    // region parameters

    private val orderId: Long? by lazy { arguments?.getLong(ARG_CONSULTATION_ID) }
    /**
     * Lazy, so the arguments are read on first use, after newInstance has attached them.
     */
    private val doctorId: String? by lazy { arguments?.getString(ARG_DOCTOR_ID) }

    // endregion

    // region views

    private var vContent: LinearLayout? = null

    private var pbLoader: LoaderDrView? = null

    private var rbDoctor: BaseRatingBar? = null

    private var cvComment: LinearLayout? = null

    private var bAnswer: TranslatableTextDrView? = null

    private var bEvaluation: TranslatableTextDrView? = null

    private var bEstimate: TranslatableTextDrView? = null

    // endregion

    // region intialisation

    override val viewModel by viewModel<ReviewAssistantViewModel> {
        // Parameters go in this order (orderId, then doctorId), and the view model's definition
        // has to take them in the same order.
        parametersOf(orderId, doctorId)
    }

    override val contentLayoutId: Int = R.layout.p_review_assistant

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rbDoctor = view.findViewById(R.id.rbDoctor)
        cvComment = view.findViewById(R.id.cvComment)
        bAnswer = view.findViewById(R.id.bAnswer)
        bEvaluation = view.findViewById(R.id.bEvaluation)
        bEstimate = view.findViewById(R.id.bEstimate)
        vContent = view.findViewById(R.id.vContent)
        pbLoader = view.findViewById(R.id.pbLoader)

        rbDoctor?.setOnRatingChangeListener(
            BaseRatingBar.OnRatingChangeListener { _, rating, _ ->
                cvComment?.goneIf(rating == 0f)
                // A fractional rating is truncated, so 3.5 stars is sent as 3.
                viewModel.setRateDoctor(rating.toInt())
                // Sending is possible only with a nonzero rating.
                bEstimate?.isEnabled = rating != 0f
                // The comment block may have just appeared or disappeared, so the sheet's peek
                // height is recomputed to fit.
                refreshPeekHeight()
            })

        bEvaluation?.setOnClickListener {
            // Closes without sending anything.
            closeScreen()
        }

        bAnswer?.setOnClickListener {
            showScreenDenote()
        }

        bEstimate?.setOnClickListener {
            viewModel.sendReview()
        }

        viewModel.apply {
            observe(screenEvent) { event ->
                when (event) {
                    is ScreenEvent.CloseScreen -> closeScreen()
                }
            }
            // Echoes the comment text held by the view model back onto the answer button.
            observe(textInput, ::textInput)
            observe(showLoader, ::showLoader)
        }
    }

    // endregion

    // region actions

    private fun closeScreen() {
        screensManager.closeTopScreen()
    }

    // endregion

    // region show

    private fun showLoader(isVisible: Boolean) {
        // When isVisible is true, the content fades out and the loader in. When it is false, the
        // reverse happens. Each phase takes 300 ms.
        goneAndShowAnimation(
            listOf(if (isVisible) vContent else pbLoader),
            listOf(if (isVisible) pbLoader else vContent),
            300L,
            300L
        ) {
            // Runs once the loader is hidden: the content is back, so the height is refit and the
            // content made visible.
            if (!isVisible) {
                refreshPeekHeight()
                vContent?.visible()
            }
        }
    }

    private fun showScreenDenote() {
        // The current button text is passed as the starting comment, and every edit is forwarded
        // to the view model, which posts it back to textInput.
        screensManager.showScreen(CommentScreen.newInstance(bAnswer?.text.toString()).apply {
            setOnTextChanged {
                viewModel.setText(it)
            }
        })
    }

    // endregion

    // region logic

    private fun textInput(text: String) {
        bAnswer?.text = text
    }

    // endregion
}
