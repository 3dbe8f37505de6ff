/*
 * Binds every view of the call screen layout to CallScreen's fields by resource id, so CallScreen
 * itself holds no lookup code.
 */
package ru.velnevan.app.ui.call

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import org.webrtc.SurfaceViewRenderer
import ru.velnevan.app.R
import ru.velnevan.views.LoaderDrView

class FindViewsDelegate(private val fragment: CallScreen) {
    /**
     * Must run on the inflated root view before CallScreen touches any of these fields. Each
     * lookup writes straight into the fragment, so calling it again rebinds every field to the new
     * view tree.
     */
    fun findViews(view: View) {
        fragment.bEndCall = view.findViewById(R.id.bEndCall)
        fragment.bMinimize = view.findViewById(R.id.bMinimize)
        // The type argument fixes the view class that each id is cast to, so the layout's view at
        // that id must be of that class.
        fragment.vgRootContainer = view.findViewById<CardView>(R.id.vgRootContainer)
        fragment.bToggleMicrophone = view.findViewById<ImageView>(R.id.bToggleMicrophone)
        fragment.bToggleSpeaker = view.findViewById<ImageView>(R.id.bToggleSpeaker)
        fragment.bToggleVideo = view.findViewById<ImageView>(R.id.bToggleVideo)
        fragment.bSwitchCamera = view.findViewById<ImageView>(R.id.bSwitchCamera)
        fragment.vMessageExists = view.findViewById(R.id.vMessageExists)
        fragment.ivDoctorAvatar = view.findViewById<ImageView>(R.id.ivDoctorAvatar)
        fragment.tvDoctorSpecialization = view.findViewById<TextView>(R.id.tvDoctorSpecialization)
        fragment.tvDoctorName = view.findViewById<TextView>(R.id.tvDoctorName)
        fragment.svFullScreen = view.findViewById<SurfaceViewRenderer>(R.id.svFullScreen)
        fragment.vgPipScreenContainer = view.findViewById<CardView>(R.id.vgPipScreenContainer)
        fragment.vgControlPanel = view.findViewById<ViewGroup>(R.id.vgControlPanel)
        fragment.svPipScreen = view.findViewById<SurfaceViewRenderer>(R.id.svPipScreen)
        fragment.callScreen = view.findViewById<ViewGroup>(R.id.callScreen)
        fragment.vgFullScreenLoader = view.findViewById<LoaderDrView>(R.id.vgFullScreenLoader)
        fragment.rlCallView = view.findViewById<RelativeLayout>(R.id.rlCallView)
    }
}
