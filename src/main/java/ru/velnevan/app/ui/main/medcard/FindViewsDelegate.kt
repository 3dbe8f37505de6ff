/*
 * Fills the view fields of a MedcardScreen by looking up each id in an inflated layout. The
 * delegate holds the screen and writes straight into its fields, so those fields cannot be
 * private. findViewsByIds must run after the layout view exists and before any code reads those
 * fields.
 */
package ru.velnevan.app.ui.main.medcard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.velnevan.app.R
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.RefreshView
import ru.velnevan.widgets.base.ListWidget

class FindViewsDelegate(private val fragment: MedcardScreen) {

    /**
     * apply makes the passed view the receiver, so each findViewById searches that view's subtree;
     * an id not found there yields null. Every field is reassigned on each call, so calling again
     * with a new layout rebinds them all.
     */
    fun findViewsByIds(view: View) {
        view.apply {
            fragment.ivAddPhotoBackground = findViewById<ImageView>(R.id.ivAddPhotoBackground)
            fragment.bBack = findViewById<ImageView>(R.id.bBack)
            fragment.bEdit = findViewById<ImageView>(R.id.bEdit)
            fragment.ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
            fragment.rvConsultations = findViewById<ListWidget>(R.id.rvConsultations)
            fragment.vgMedcardInfoContainer = findViewById<ViewGroup>(R.id.vgMedcardInfoContainer)
            fragment.vgAvatarWrapper = findViewById<ViewGroup>(R.id.vgAvatarWrapper)
            fragment.ivAvatarPlaceholder = findViewById<ImageView>(R.id.ivAvatarPlaceholder)
            fragment.tvName = findViewById<TextView>(R.id.tvName)
            fragment.tvRelationship = findViewById<TextView>(R.id.tvRelationship)
            fragment.tvBirthday = findViewById<TextView>(R.id.tvBirthday)
            fragment.vgContent = findViewById<ViewGroup>(R.id.vgContent)
            fragment.pbLoadMedcard = findViewById<LoaderDrView>(R.id.pbLoadMedcard)
            fragment.vgFullScreenLoader = findViewById<ViewGroup>(R.id.vgFullScreenLoader)
            fragment.vLockConsultations = findViewById<View>(R.id.vLockConsultations)
            fragment.vRefresh = findViewById<RefreshView>(R.id.vRefresh)
        }
    }
}
