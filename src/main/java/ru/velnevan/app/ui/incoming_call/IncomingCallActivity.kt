/*
 * Shows an incoming call over the lock screen and hands an accepted call to MainActivity. onCreate
 * binds the views, wires the reject, accept and media controls to the view model, then subscribes
 * to three streams. screenState toggles the loader or fills in the caller, screenSet carries the
 * settings that start the call screen, and screenEvents closes the activity. onDestroy reverses
 * the screen and keyguard helper called in onCreate.
 */
package ru.velnevan.app.ui.incoming_call

import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.app.ui.MainActivity
import ru.velnevan.base.mvvm.observe
import ru.velnevan.data.api.network.models.CallSettings
import ru.velnevan.utils.getKeyguardManager
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.turnScreenOffAndKeyguardOn
import ru.velnevan.utils.turnScreenOnAndKeyguardOff
import ru.velnevan.views.IncomingCallFeatureControlsDrView
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.call.AcceptCallDrView
import ru.velnevan.views.call.RejectCallDrView

class IncomingCallActivity : AppCompatActivity() {

    /**
     * Resolved lazily through Koin, so the first access in onCreate is what creates it.
     */
    private val viewModel by viewModel<IncomingCallViewModel>()

    /**
     * These are set in onCreate; a view missing from the layout leaves its field null, and the
     * safe calls then skip it.
     */
    private var ivPhoto: AppCompatImageView? = null
    private var tvFullName: AppCompatTextView? = null
    private var tvCallType: AppCompatTextView? = null

    private var bMic: IncomingCallFeatureControlsDrView? = null
    private var bCamera: IncomingCallFeatureControlsDrView? = null
    private var bSpeaker: IncomingCallFeatureControlsDrView? = null

    private var vRejectCall: RejectCallDrView? = null
    private var vAcceptCall: AcceptCallDrView? = null

    private var vgFullScreenLoader: LoaderDrView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create the view model before the layout is inflated
        viewModel

        setContentView(R.layout.a_lock_screen_icoming_call)

        ivPhoto = findViewById(R.id.ivPhoto)

        tvFullName = findViewById(R.id.tvFullName)
        tvCallType = findViewById(R.id.tvCallType)

        bCamera = findViewById(R.id.bCamera)
        bSpeaker = findViewById(R.id.bSpeaker)
        bMic = findViewById(R.id.bMic)

        vRejectCall = findViewById(R.id.vRejectCall)
        vAcceptCall = findViewById(R.id.vAcceptCall)

        vgFullScreenLoader = findViewById(R.id.vgFullScreenLoader)

        // Lets the layout draw behind the system bars before the screen and keyguard helper runs;
        // that helper is reversed in onDestroy.
        enabledEdgeToEdgeMode()
        turnScreenOnAndKeyguardOff(this)

        // Each button logs its analytics event before passing the action to the view model.
        vRejectCall?.setOnReject(onReject = {
            AnalyticalService.trackEvent(MetricType.CALL_REJECT_PATIENT.value)
            viewModel.reject()
        })

        vAcceptCall?.setOnAccepted {
            AnalyticalService.trackEvent(MetricType.CALL_ANSWER_PATIENT.value)
            viewModel.onAcceptCallClicked()
        }

        // All three controls start selected. Each selection change calls a toggle that receives no
        // value, so the view model flips its own state instead of reading the control.
        bMic?.isSelected = true
        bCamera?.isSelected = true
        bSpeaker?.isSelected = true
        bMic?.setOnSelectionChanged { viewModel.toggleMicEnabled() }
        bCamera?.setOnSelectionChanged { viewModel.toggleCameraEnabled() }
        bSpeaker?.setOnSelectionChanged { viewModel.toggleSpeakerEnabled() }

        // Loading shows the full-screen loader, and Content fills in the caller and hides the
        // loader.
        observe(viewModel.screenState) { state ->
            when (state) {
                is ScreenState.Loading -> loaderVisibility()
                is ScreenState.Content -> refreshIncomingCallInfo(state.item)
            }
        }

        // Settings arriving here start the call screen. This activity is not finished at this
        // point; it finishes only on a CloseScreen event.
        observe(viewModel.screenSet) { set ->
            when (set) {
                is ScreenSet.Content -> moveToCallScreen(set.item)
            }
        }

        observe(viewModel.screenEvents) { event ->
            when (event) {
                is ScreenEvent.CloseScreen -> finish()
            }
        }
    }

    override fun onDestroy() {
        turnScreenOffAndKeyguardOn(this@IncomingCallActivity)
        super.onDestroy()
    }

    private fun enabledEdgeToEdgeMode() {
        WindowCompat.setDecorFitsSystemWindows(this.window, false)
    }

    /**
     * Runs on every Content state and logs the call screen view each time, so a repeated state is
     * logged again.
     */
    private fun refreshIncomingCallInfo(model: IncomingCallPresModel) {
        ivPhoto?.let {
            Glide.with(this).load(model.avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(it)
        }

        tvFullName?.text = model.fullName
        tvCallType?.text = model.callType

        // The loader goes in the first list here and in the second list in loaderVisibility, so
        // the two calls mirror each other.
        goneAndShowAnimation(
            listOf(vgFullScreenLoader),
            listOf()
        )
        AnalyticalService.trackEvent(MetricType.CALL_SCREEN.value)
    }

    private fun moveToCallScreen(callSettings: CallSettings) {
        val context = this

        with(context) {
            // Dismissal is requested only for a secure, locked keyguard and only on Android 8.0 or
            // newer. The callback overrides nothing, and the call screen starts without waiting
            // for the result.
            if (getKeyguardManager()!!.isKeyguardSecure && getKeyguardManager()!!.isKeyguardLocked) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getKeyguardManager()!!.requestDismissKeyguard(
                        this@IncomingCallActivity,
                        object : KeyguardManager.KeyguardDismissCallback() {
                        }
                    )
                }
            }
        }

        val intent = MainActivity.generateStartCallIntent(
            context = context,
            callSettings = callSettings
        )

        // Assignment replaces, rather than adds to, any flags the intent already carries.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        startActivity(intent)
    }

    private fun loaderVisibility() {
        goneAndShowAnimation(
            listOf(),
            listOf(vgFullScreenLoader)
        )
    }
}
