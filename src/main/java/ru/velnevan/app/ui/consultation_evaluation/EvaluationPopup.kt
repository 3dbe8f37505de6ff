/*
 * Shows a bottom sheet for rating a finished consultation, with the doctor's photo, name,
 * specialization and date taken from the fragment arguments. Rating the connection reveals the
 * doctor card, and rating the doctor reveals the comment block and swaps the close button for the
 * submit button. Comment text is edited in a separate CommentScreen, sent to the view model, and
 * echoed back into the answer button through the textInput observer. Submitting calls
 * saveAndTrack, and the sheet closes only when the view model emits CloseScreen, which first opens
 * the app evaluation popup.
 */
package ru.velnevan.app.ui.consultation_evaluation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.willy.ratingbar.BaseRatingBar

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import ru.velnevan.app.R
import ru.velnevan.app.ui.application_evaluation.AppEvaluationPopup
import ru.velnevan.app.ui.comment.CommentScreen
import ru.velnevan.base.mvvm.MvvmBottomSheetFragment
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.views.DrImageView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView

class EvaluationPopup : MvvmBottomSheetFragment<EvaluationViewModel>() {

  private var vContent: NestedScrollView? = null
  private var pbLoader: LoaderDrView? = null

  private var bAnswer: TranslatableTextDrView? = null
  private var cvComment: LinearLayout? = null
  private var cvDoctor: LinearLayout? = null
  private var vgIconWrapper: FrameLayout? = null
  private var ivClose: DrImageView? = null
  private var ivPhoto: AppCompatImageView? = null
  private var ivPhotoPlaceholder: AppCompatImageView? = null
  private var tvSpecialization: TranslatableTextDrView? = null
  private var tvDateTime: TranslatableTextDrView? = null
  private var tvFullName: TranslatableTextDrView? = null
  private var rbConnection: BaseRatingBar? = null
  private var rbDoctor: BaseRatingBar? = null
  private var bEvaluation: TranslatableTextDrView? = null
  private var bEstimate: TranslatableTextDrView? = null

  /**
   * getLong yields 0 when the key is absent but arguments exist, so this is null only without any
   * arguments. Being lazy, it is read after newInstance has set the bundle.
   */
  private val consultationId: Long? by lazy { arguments?.getLong(ARG_CONSULTATION_ID) }
  private val photo: String? by lazy { arguments?.getString(ARG_PHOTO) }
  private val date: String? by lazy { arguments?.getString(ARG_DATE) }
  private val fullName: String? by lazy { arguments?.getString(ARG_FULL_NAME) }
  private val specialization: String? by lazy { arguments?.getString(ARG_SPECIALIZATION) }

  /**
   * The consultation id is handed to the view model's constructor as a Koin parameter.
   */
  override val viewModel: EvaluationViewModel by viewModel { parametersOf(consultationId) }

  override val contentLayoutId = R.layout.p_evaluation

  override fun initView(view: View, savedInstanceState: Bundle?) {
    ivClose = view.findViewById(R.id.ivClose)
    vgIconWrapper = view.findViewById(R.id.vgIconWrapper)
    ivPhotoPlaceholder = view.findViewById(R.id.ivPhotoPlaceholder)
    ivPhoto = view.findViewById(R.id.ivPhoto)
    tvSpecialization = view.findViewById(R.id.tvSpecialization)
    tvDateTime = view.findViewById(R.id.tvDateTime)
    tvFullName = view.findViewById(R.id.tvFullName)
    rbConnection = view.findViewById(R.id.rbConnection)
    cvDoctor = view.findViewById(R.id.cvDoctor)
    rbDoctor = view.findViewById(R.id.rbDoctor)
    cvComment = view.findViewById(R.id.cvComment)
    bAnswer = view.findViewById(R.id.bAnswer)
    bEvaluation = view.findViewById(R.id.bEvaluation)
    bEstimate = view.findViewById(R.id.bEstimate)
    vContent = view.findViewById(R.id.vContent)
    pbLoader = view.findViewById(R.id.pbLoader)

    // The image is cleared first, so with a null photo it stays empty and no load is started.
    ivPhoto?.apply {
      setImageDrawable(null)
      photo?.let {
        Glide.with(context)
            .load(it)
            .transform(
                CenterCrop(),
                RoundedCorners(16.dp(context))
            )
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(this)
      }
    }

    tvSpecialization?.text = specialization

    tvDateTime?.text = date

    tvFullName?.text = fullName

    // A zero rating hides the doctor card and any other value shows it. rating.toInt() truncates,
    // so 3.5 is sent as 3. The peek height is refreshed because the sheet's content height
    // changed.
    rbConnection?.setOnRatingChangeListener { _, rating, _ ->
      cvDoctor?.goneIf(rating == 0f)
      viewModel.setRateConnect(rating.toInt())
      refreshPeekHeight()
    }

    // On every change, including back to zero, the close button is replaced by the submit button.
    rbDoctor?.setOnRatingChangeListener { _, rating, _ ->
      cvComment?.goneIf(rating == 0f)
      viewModel.setRateDoctor(rating.toInt())
      bEvaluation?.gone()
      bEstimate?.visible()
      refreshPeekHeight()
    }

    ivClose?.setOnClickListener { closeScreen() }

    // Closes without saving any rating.
    bEvaluation?.setOnClickListener { closeScreen() }

    bAnswer?.setOnClickListener { showScreenDenote() }

    // The sheet does not close here. Closing waits for the view model's CloseScreen event.
    bEstimate?.setOnClickListener { viewModel.saveAndTrack() }

    // CloseScreen leads to the app evaluation popup instead of a plain close.
    observe(viewModel.screenEvent) {
      when (it) {
        is ScreenEvent.CloseScreen -> showAppEvaluation()
      }
    }

    // This completes the round trip from CommentScreen, so the answer button shows the text the
    // view model now holds.
    observe(viewModel.textInput, ::textInput)

    observe(viewModel.showLoader, ::showLoader)
  }

  /**
   * When show is true, the content fades out and the loader fades in. When false, the reverse
   * happens, and after the animation the peek height is recalculated for the restored content.
   */
  fun showLoader(show: Boolean) {
    goneAndShowAnimation(
        goneViews = listOf(if (show) vContent else pbLoader),
        goneDuration = 300,
        visibleViews = listOf(if (show) pbLoader else vContent),
        visibleDuration = 300
    ) {
      if (!show) {
        refreshPeekHeight()
        vContent?.visible()
      }
    }
  }

  /**
   * The next popup is shown before this one is closed.
   */
  private fun showAppEvaluation() {
    screensManager.showScreen(AppEvaluationPopup())
    closeScreen()
  }

  private fun closeScreen() {
    screensManager.closeUntil(EvaluationPopup::class.java, true)
  }

  /**
   * With no context attached, null is passed for both the background and the tint.
   */
  override fun applyTheme() {
    vgIconWrapper?.background = context?.let { PaletteUtils.drawableContext(it, ColorCodes.LEAD1) }
    ivPhotoPlaceholder?.setTintColor(context?.let { PaletteUtils.findColor(it, ColorCodes.LEAD2) })
  }

  /**
   * The button's current text becomes the editor's starting text, and every edit is forwarded to
   * the view model.
   */
  private fun showScreenDenote() {
    val commentScreen = CommentScreen.newInstance(bAnswer?.text.toString())
    commentScreen.setOnTextChanged { viewModel.setText(it) }
    screensManager.showScreen(commentScreen)
  }

  fun textInput(text: String) {
    bAnswer?.text = text
  }

  companion object {
    private const val ARG_CONSULTATION_ID = "ARG_CONSULTATION_ID"
    private const val ARG_PHOTO = "ARG_PHOTO"
    private const val ARG_DATE = "ARG_DATE"
    private const val ARG_FULL_NAME = "ARG_FULL_NAME"
    private const val ARG_SPECIALIZATION = "ARG_SPECIALIZATION"

    /**
     * photo may be null, in which case no image load is made. The other values are stored as
     * given.
     */
    fun newInstance(
      consultationId: Long,
      photo: String?,
      date: String,
      fullName: String,
      specialization: String
    ): EvaluationPopup {
      val fragment = EvaluationPopup()
      // A freshly created fragment has no arguments, so a new bundle is always built here. If
      // arguments already existed, the passed values would be ignored.
      val args = fragment.arguments ?: Bundle().also { b ->
        b.putLong(ARG_CONSULTATION_ID, consultationId)
        b.putString(ARG_PHOTO, photo)
        b.putString(ARG_DATE, date)
        b.putString(ARG_FULL_NAME, fullName)
        b.putString(ARG_SPECIALIZATION, specialization)
      }
      fragment.arguments = args
      return fragment
    }
  }
}
