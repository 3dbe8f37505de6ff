/*
 * Shows a popup menu anchored to the given view, with icons forced visible, and sends taps on its
 * answer and copy items to the two callbacks.
 */
package ru.velnevan.widgets

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu

fun createMenu(context: Context, view: View, onMenuItemClickAnswer: Unit.() -> Unit, onMenuItemClickCopy: Unit.() -> Unit) {
    PopupMenu(
        context,
        view
    ).apply {
        inflate(R.menu.menu_answer_chat)
        setOnMenuItemClickListener { item ->
            when(item.itemId){
                R.id.bAnswer -> onMenuItemClickAnswer(Unit)
                R.id.bCopy -> onMenuItemClickCopy(Unit)
            }
            false
        }
        setForceShowIcon(true)
        show()
    }
}
