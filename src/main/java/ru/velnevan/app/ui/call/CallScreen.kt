/*
 * Runs a video call screen: it wires the call buttons to CallViewModel, observes the view model's
 * state, events and toggle flags to update the views, and hands the two SurfaceViewRenderers to
 * WebRtcSessionManager when a StartCall event arrives. minimize shrinks vgRootContainer into a
 * small draggable card with a parallel AnimatorSet, and maximize runs the same animators in
 * reverse. Both use the same sizes: a 110x154 dp window, 16 dp margins, a 10 dp radius, 4 dp
 * elevation and the computed start margin. The visibility of bMinimize is the shared flag that
 * tells which mode the screen is in. Lifecycle callbacks pause, resume and finally close the
 * WebRTC session.
 */
package ru.velnevan.app.ui.call

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.webrtc.SurfaceViewRenderer

import ru.velnevan.app.R
import ru.velnevan.app.android.notifications.DefinedNotificationsIds
import ru.velnevan.app.ui.error.ErrorScreen
import ru.velnevan.base.R as BaseR
import ru.velnevan.base.mvvm.MvvmScreen
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.domain.services.webrtc.sessions.WebRtcSessionManager
import ru.velnevan.utils.OnSwipeTouchListener
import ru.velnevan.utils.addOnEndListener
import ru.velnevan.utils.dp
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.getColorCompat
import ru.velnevan.utils.getNotificationsManager
import ru.velnevan.utils.hideSoftwareKeyboard
import ru.velnevan.utils.isVisible
import ru.velnevan.utils.showAnimation
import ru.velnevan.views.LoaderDrView

class CallScreen : MvvmScreen<CallViewModel>(R.layout.s_call) {

    companion object {

        fun newInstance(): CallScreen {
            // Inside apply, arguments is the new CallScreen's own property, so a freshly built
            // screen always gets a non-null, empty Bundle.
            return CallScreen().apply { arguments = arguments ?: Bundle() }
        }
    }

    /**
     * Koin supplies this lazily. The screen uses it to start and end the call, pause and resume
     * local video, and close and disconnect in onDestroy.
     */
    private val webRtcSessionManager: WebRtcSessionManager by inject()

    override val viewModel: CallViewModel by viewModel()
    private val findViewsDelegate = FindViewsDelegate(this)

    override fun initView(view: View) {

        // Must run before any of the nullable view fields below are read; every later access uses
        // ?. so a missing view is simply skipped.
        findViewsDelegate.findViews(view)

        // Returning false consumes nothing, so touches on callScreen still reach its normal
        // handling and its children.
        callScreen?.setOnTouchListener { _, _ -> false }

        bEndCall?.setOnClickListener {
            // The view model is notified before endCall ends the session and closes the screen.
            viewModel.setEvent()
            endCall()
        }

        bMinimize?.setOnClickListener {
            minimize()
        }

        bToggleMicrophone?.setOnClickListener {
            viewModel.onToggleMuteClicked()
        }

        bToggleSpeaker?.setOnClickListener {
            viewModel.onToggleSpeakerClicked()
        }

        bToggleVideo?.setOnClickListener {
            viewModel.onToggleVideoClicked()
        }

        bSwitchCamera?.setOnClickListener {
            viewModel.onSwitchCameraClicked()
        }

        // Builds the unread-message dot: an oval filled with the palette ACCENT2 colour and a 2 dp
        // white stroke.
        vMessageExists?.let {
            val shape = GradientDrawable()
            shape.shape = GradientDrawable.OVAL
            val context = view.context
            shape.setColor(PaletteUtils.findColor(context, ColorCodes.ACCENT2))
            val strokeWidth = 2.dp(context)
            shape.setStroke(strokeWidth, context.getColorCompat(android.R.color.white))
            it.background = shape
        }

        // Drags the minimized call window and maximizes it on click
        val listener: View.OnTouchListener = object : OnSwipeTouchListener(requireActivity()) {

            // Offset between the finger's raw position and the window's left/top margins, captured
            // on ACTION_DOWN so the grab point stays under the finger. Example: rawX 300 with
            // leftMargin 200 gives xDelta 100, and a later move to rawX 350 sets leftMargin 250.
            var xDelta = 0
            var yDelta = 0

            override fun onClick(view: View) {
                maximize()
            }

            override fun onTouchView(view: View, event: MotionEvent): Boolean {
                super.onTouchView(view, event)

                val x = event.rawX.toInt()
                val y = event.rawY.toInt()

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Assumes the dragged view sits in a RelativeLayout; any other params type
                        // would make this cast throw.
                        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                        xDelta = x - layoutParams.leftMargin
                        yDelta = y - layoutParams.topMargin
                    }
                    MotionEvent.ACTION_UP -> Unit
                    MotionEvent.ACTION_POINTER_DOWN -> Unit
                    MotionEvent.ACTION_POINTER_UP -> Unit
                    MotionEvent.ACTION_MOVE -> {
                        // Moves only if the whole window stays inside callScreen, otherwise the
                        // view stays at its last position. Example: callScreen width 1080, view
                        // width 330, new left 800 gives a right edge of 1130, so the move is
                        // rejected. If callScreen is null the bound is 0, which rejects any view
                        // wider than zero.
                        if (x - xDelta + view.width <= callScreen?.width ?: 0 &&
                            y - yDelta + view.height <= callScreen?.height ?: 0 &&
                            x - xDelta >= 0 &&
                            y - yDelta >= 0
                        ) {
                            val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                            layoutParams.leftMargin = x - xDelta
                            layoutParams.topMargin = y - yDelta
                            // Right and bottom margins are cleared so only left and top position
                            // the window.
                            layoutParams.rightMargin = 0
                            layoutParams.bottomMargin = 0
                            view.layoutParams = layoutParams
                        }
                    }
                }
                callScreen?.invalidate()
                // Returning true consumes every event, including the ones ignored above.
                return true
            }
        }
        // Dragging and click-to-maximize apply to the root card. On API 25 and below the PiP card
        // gets them too, since onStart moves that card into rlCallView.
        vgRootContainer?.setOnTouchListener(listener)

        // True for SDK_INT up to and including N_MR1 (API 25).
        if (Build.VERSION_CODES.N_MR1 >= Build.VERSION.SDK_INT) {
            vgPipScreenContainer?.setOnTouchListener(listener)
        }

        // Loading puts the loader in the show list, and Content fills in doctor info and then puts
        // the loader in the hide list.
        observe(viewModel.screenState) { screenState ->

            when (screenState) {
                is ScreenState.Loading -> {
                    loaderVisibility()
                }
                is ScreenState.Content -> {
                    refreshDoctorInfo(screenState.item)
                }
            }
        }

        observe(viewModel.screenEvents) { event ->
            when (event) {
                is ScreenEvent.StartCall -> startCall()
                is ScreenEvent.CloseScreen -> closeScreen()
                is ScreenEvent.ShowErrorScreen -> showScreenError(
                    event.title, event.description
                )
            }
        }

        // Each flag observer only swaps icons and backgrounds; a white oval background marks the
        // off state.
        observe(viewModel.micState, ::refreshMuteStateView)

        observe(viewModel.cameraState, ::refreshCameraStateView)
        observe(viewModel.speakerState, ::refreshSpeakerStateView)
        observe(viewModel.notificationState, ::changeNotificationDotVisible)
        observe(viewModel.showCallState, ::showCall)
        enableOnBackPressedCallback()
    }

    /**
     * View references bound at initView time; all are nullable and read with ?. throughout.
     */
    var vgFullScreenLoader: LoaderDrView? = null
    var bEndCall: View? = null
    var bMinimize: View? = null
    var bToggleVideo: ImageView? = null
    var bToggleMicrophone: ImageView? = null
    var bToggleSpeaker: ImageView? = null
    var bSwitchCamera: ImageView? = null
    var svPipScreen: SurfaceViewRenderer? = null
    var svFullScreen: SurfaceViewRenderer? = null
    var vgRootContainer: CardView? = null
    var vgPipScreenContainer: CardView? = null
    var tvDoctorName: TextView? = null
    var tvDoctorSpecialization: TextView? = null
    var ivDoctorAvatar: ImageView? = null
    var vgControlPanel: ViewGroup? = null
    var callScreen: ViewGroup? = null
    var rlCallView: RelativeLayout? = null
    var vMessageExists: View? = null

    private fun startCall() {
        // Silently skips starting the call if either renderer is absent; svPipScreen carries local
        // video and svFullScreen remote video.
        val localSurfaceView = svPipScreen ?: return
        val remoteSurfaceView = svFullScreen ?: return
        webRtcSessionManager.startCall(
            localSurfaceView, remoteSurfaceView
        )
    }

    private fun endCall() {
        webRtcSessionManager.endCall(true)
        closeScreen()
    }

    /**
     * minimize runs first and returns Unit, so this override also returns Unit after delegating to
     * the base class.
     */
    override fun onBackPressed() = minimize().also {
        super.onBackPressed()
    }

    private fun showScreenError(title: String?, description: String?) {

        // The error screen is shown before the call screen is closed.
        screensManager.showScreen(
            ErrorScreen.newInstance(title, description),
            tag = ErrorScreen::class.java.name
        )

        closeScreen()
    }

    private fun closeScreen() {
        screensManager.closeUntil(
            CallScreen::class.java, true, isCall = true
        )
    }

    private fun loaderVisibility() {
        // The loader goes in the second list here, while refreshDoctorInfo passes it in the first
        // list.
        goneAndShowAnimation(listOf(), listOf(vgFullScreenLoader))
    }

    private fun refreshDoctorInfo(item: DoctorInfoPresModel) {
        // Glide requests a 160 dp circle-cropped avatar; the placeholder drawable is used while
        // loading, on error, and as the fallback when the model is null.
        ivDoctorAvatar?.let {
            Glide.with(it.context)
                .load(item.avatar)
                .override(160.dp(it.context))
                .circleCrop()
                .placeholder(BaseR.drawable.ic_doctor_avatar_placeholder)
                .error(BaseR.drawable.ic_doctor_avatar_placeholder)
                .fallback(BaseR.drawable.ic_doctor_avatar_placeholder).into(it)
        }
        // The loader is hidden only after the texts and image request are set.
        tvDoctorSpecialization?.text = item.specialization
        tvDoctorName?.text = item.name
        goneAndShowAnimation(listOf(vgFullScreenLoader), listOf())
    }

    private fun refreshMuteStateView(muted: Boolean) {
        if (muted) {
            bToggleMicrophone?.setImageResource(BaseR.drawable.ic_mic_off)
            bToggleMicrophone?.setBackgroundResource(BaseR.drawable.oval_fill_white)
        } else {
            bToggleMicrophone?.setImageResource(BaseR.drawable.ic_mic_on)
            bToggleMicrophone?.setBackgroundResource(BaseR.drawable.oval_fill_polar5)
        }
    }

    private fun refreshSpeakerStateView(isAudioEnabled: Boolean) {
        if (isAudioEnabled) {
            bToggleSpeaker?.setImageResource(BaseR.drawable.ic_speaker_on)
            bToggleSpeaker?.setBackgroundResource(BaseR.drawable.oval_fill_polar5)
        } else {
            bToggleSpeaker?.setImageResource(BaseR.drawable.ic_speaker_off)
            bToggleSpeaker?.setBackgroundResource(BaseR.drawable.oval_fill_white)
        }
    }

    private fun refreshCameraStateView(isCameraEnabled: Boolean) {
        // Any camera state update permanently hides the doctor info and shows the remote video and
        // PiP card; the switch-camera button is visible only while the camera is on.
        ivDoctorAvatar?.goneIf(true)
        tvDoctorSpecialization?.goneIf(true)
        tvDoctorName?.goneIf(true)

        bSwitchCamera?.goneIf(!isCameraEnabled)
        svFullScreen?.goneIf(false)
        vgPipScreenContainer?.goneIf(false)

        if (isCameraEnabled) {
            bToggleVideo?.setImageResource(BaseR.drawable.ic_video_on)
            bToggleVideo?.setBackgroundResource(BaseR.drawable.oval_fill_polar5)
        } else {
            bToggleVideo?.setImageResource(BaseR.drawable.ic_video_off)
            bToggleVideo?.setBackgroundResource(BaseR.drawable.oval_fill_white)
        }
    }

    private fun minimize() {
        // A gone bMinimize means the screen is already minimized, so a second tap or back press
        // does not restart the animation.
        if (bMinimize?.visibility == View.GONE) return

        // The chat-open event is sent before the container check, so it fires even when
        // vgRootContainer is missing.
        viewModel.setEventChatOpen(true)

        vgRootContainer ?: return

        // Controls and the PiP preview disappear at once, before the shrink starts; maximize
        // brings them back only after its animation ends.
        bMinimize?.gone()
        vgControlPanel?.gone()
        vgPipScreenContainer?.gone()
        svPipScreen?.gone()
        // Runs in parallel: width from the current size to 110 dp, height to 154 dp, elevation 0
        // to 4 dp, corner radius 0 to 10 dp, all margins 0 to 16 dp, and the start margin 0 to
        // margin.
        val set = AnimatorSet().apply {
            playTogether(
                ValueAnimator.ofInt(vgRootContainer!!.width, 110.dp(context))
                    .apply {

                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                view.layoutParams?.width = (it.animatedValue) as Int
                                // Reassigning layoutParams makes the view request a new layout, so
                                // the mutated width actually takes effect on each frame.
                                view.layoutParams = view.layoutParams
                            }
                        }
                    },
                ValueAnimator.ofInt(vgRootContainer!!.height, 154.dp(context))
                    .apply {

                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                view.layoutParams?.height = (it.animatedValue) as Int
                                view.layoutParams = view.layoutParams
                            }
                        }
                    },
                ValueAnimator.ofFloat(0f, 4.dp(context).toFloat()).apply {

                    addUpdateListener {
                        vgRootContainer?.let { view ->
                            view.elevation = (it.animatedValue) as Float
                        }
                    }
                },

                ValueAnimator.ofFloat(0f, 10.dp(context).toFloat()).apply {

                    addUpdateListener {
                        vgRootContainer?.let { view ->
                            view.radius = (it.animatedValue) as Float
                        }
                    }
                },
                ValueAnimator.ofInt(0, 16.dp(context)).apply {

                    addUpdateListener {
                        vgRootContainer?.let { view ->
                            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                            if (params != null) {
                                val margin = (it.animatedValue) as Int
                                params.setMargins(margin, margin, margin, margin)
                            }
                            view.layoutParams = params
                        }
                    }
                },
                ValueAnimator.ofInt(0, margin).apply {

                    addUpdateListener {
                        vgRootContainer?.let { view ->
                            val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                            if (params != null) {
                                params.marginStart = (it.animatedValue) as Int
                            }
                            view.layoutParams = params
                        }
                    }
                }
            )
        }
        // Shrinking lasts 300 ms and eases in and out; maximize uses the same timing.
        set.interpolator = AccelerateDecelerateInterpolator()
        set.duration = 300
        set.start()

        // Minimizing clears the unread-message dot.
        changeNotificationDotVisible(false)
    }

    // Start margin that keeps the minimized window at the end edge of the screen
    private val margin: Int
        get() {
            // 126 dp is the 110 dp window plus a 16 dp end gap. Example: width 1080 px at density
            // 3 gives 1080 - 378 = 702. The value is 0 when there is no context.
            return if (screenWidth == 0) 0 else screenWidth - 126.dp(context)
        }

    private val screenWidth: Int
        get() = context?.resources?.displayMetrics?.widthPixels ?: 0

    private fun showCall(isOpenScreen: Boolean) {
        // The call card is gone while isOpenScreen is true, and the same flag is passed to the
        // view model's snackbar handling.
        vgRootContainer?.goneIf(isOpenScreen)
        viewModel.snackBar(isOpenScreen)
    }

    fun maximize() {
        // A visible bMinimize means the screen is already full size.
        if (bMinimize?.isVisible() == true) return

        viewModel.setEventChatOpen(false)

        // The animation is built and started inside the block given to hideSoftwareKeyboard.
        hideSoftwareKeyboard {

            val set = AnimatorSet().apply {
                playTogether(
                    ValueAnimator.ofInt(
                        110.dp(context),
                        view?.width ?: 0
                    ).apply {
                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                view.layoutParams?.width = (it.animatedValue) as Int
                                view.layoutParams = view.layoutParams
                            }
                        }
                    },
                    ValueAnimator.ofInt(
                        154.dp(context),
                        view?.height ?: 0
                    ).apply {

                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                view.layoutParams?.height = (it.animatedValue) as Int
                                view.layoutParams = view.layoutParams
                            }
                        }
                    },
                    ValueAnimator.ofFloat(4.dp(context).toFloat(), 0f).apply {
                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                view.elevation = (it.animatedValue) as Float
                            }
                        }
                    },
                    ValueAnimator.ofFloat(10.dp(context).toFloat(), 0f).apply {

                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                view.radius = (it.animatedValue) as Float
                            }
                        }
                    },
                    ValueAnimator.ofInt(16.dp(context), 0).apply {

                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                                if (params != null) {
                                    val margin = (it.animatedValue) as Int
                                    params.setMargins(margin, margin, margin, margin)
                                }
                                view.layoutParams = params
                            }
                        }
                    },
                    ValueAnimator.ofInt(margin, 0).apply {

                        addUpdateListener {
                            vgRootContainer?.let { view ->
                                val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                                if (params != null) {
                                    params.marginStart = (it.animatedValue) as Int
                                }
                                view.layoutParams = params
                            }
                        }
                    }
                )
            }
            // Controls and the PiP preview fade in only once the window has reached full size.
            set.addOnEndListener {
                showAnimation(
                    listOf(
                        bMinimize,
                        vgControlPanel,
                        vgPipScreenContainer,
                        svPipScreen
                    )
                )
            }

            set.interpolator = AccelerateDecelerateInterpolator()
            set.duration = 300
            set.start()
        }
    }

    private fun changeNotificationDotVisible(hasNewMessage: Boolean) {
        // The dot is gone whenever there is no new message.
        vMessageExists?.goneIf(!hasNewMessage)
    }

    override fun onStart() {

        // On older Android versions the picture-in-picture window is moved into rlCallView
        if (Build.VERSION_CODES.N_MR1 >= Build.VERSION.SDK_INT) {
            // On every onStart, the PiP card is detached from its current parent and re-added to
            // rlCallView as a 110x154 dp window. It sits 16 dp from the top and end, with its
            // start margin taken from margin.
            vgPipScreenContainer?.let { cardView ->
                val parent = cardView.parent
                parent?.let {
                    (it as ViewGroup).removeView(cardView)
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.topMargin = 16.dp(context)
                    params.marginEnd = 16.dp(context)
                    params.marginStart = margin
                    params.width = 110.dp(context)
                    params.height = 154.dp(context)
                    rlCallView?.addView(cardView, params)
                    // Puts the local video surface above the window, so it is drawn over the
                    // full-screen remote surface.
                    svPipScreen?.setZOrderOnTop(true)
                }
            }
        }

        // The base onStart runs only after the PiP card has been moved.
        super.onStart()
    }

    override fun onResume() {
        // Cancels the incoming call notification on every resume, so it is gone once the call
        // screen is visible.
        context?.let {
            // Cancels the incoming call notification each time the screen resumes.
            getNotificationsManager(it)?.cancel(DefinedNotificationsIds.INCOMING_TELEMED_CALL)
        }
        // Local video resumes here and is paused again in onPause, tying the camera to the
        // screen's visibility.
        webRtcSessionManager.resumeLocalVideo()
        super.onResume()
    }

    override fun onPause() {
        webRtcSessionManager.pauseLocalVideo()
        super.onPause()
    }

    override fun onDestroy() {
        // The session is closed and then disconnected before the base class destroys the screen.
        webRtcSessionManager.close()
        webRtcSessionManager.disconnect()
        super.onDestroy()
    }
}
