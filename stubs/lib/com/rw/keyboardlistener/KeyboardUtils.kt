// Stand-in for the KeyboardUtils of the com.rw.keyboardlistener library (served by no registry here):
// only what the app calls, written from its callers (MainScreen, AnswerFragment).
package com.rw.keyboardlistener

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Reports the soft keyboard showing and hiding: the keyboard counts as open when the window's visible
 * frame is shorter than the root view by more than a fifth of the root's height.
 */
object KeyboardUtils {

    private val added = mutableMapOf<SoftKeyboardToggleListener, Pair<View, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    fun addKeyboardToggleListener(act: Activity?, listener: SoftKeyboardToggleListener) {
        val root = act?.findViewById<View>(android.R.id.content) ?: return
        var visible = false
        val frame = Rect()
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height
            val nowVisible = height > 0 && height - frame.bottom > height / 5
            if (nowVisible != visible) {
                visible = nowVisible
                listener.onToggleSoftKeyboard(nowVisible)
            }
        }
        added[listener] = root to layoutListener
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
        val (root, layoutListener) = added.remove(listener) ?: return
        root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
