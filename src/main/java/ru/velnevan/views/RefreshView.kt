/*
 * Wraps an inflated refresh button. Clicking it runs onItemClickedCallback, which does nothing
 * until a caller sets it. The @JvmName setter lets Java assign the callback without clashing with
 * the generated property setter.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class RefreshView(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    var onItemClickedCallback: () -> Unit = {}
    @JvmName("assignOnItemClickedCallback")
    fun setOnItemClickedCallback(callback: () -> Unit) { onItemClickedCallback = callback }

    private var bRefresh: TranslatableTextDrView? = null

    init {
        inflate(
            context,
            R.layout.v_refresh,
            this
        )
        bRefresh = findViewById(R.id.bRefresh)

        // The callback is read at click time, so a replacement set later still takes effect.
        bRefresh?.setOnClickListener {
            onItemClickedCallback.invoke()
        }
    }

}
