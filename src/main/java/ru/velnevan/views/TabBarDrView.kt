/*
 * Lays out only TabBarItemDrView children, giving each a zero width with weight 1 and a
 * full-height slot. A click on any child reports that child's view id to a replaceable callback.
 * changeSelectedItem sets active on every child whose id matches and clears it on all others.
 */
package ru.velnevan.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children

class TabBarDrView : LinearLayout {
    var onItemClickedCallback: (id: Int) -> Unit = {}

    /**
     * JvmName keeps this function's JVM signature apart from the property's generated setter,
     * which has the same name and parameter type.
     */
    @JvmName("assignOnItemClickedCallback")
    fun setOnItemClickedCallback(callback: (id: Int) -> Unit) { onItemClickedCallback = callback }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)

        if (child !is TabBarItemDrView)
            throw IllegalArgumentException("Only TabBarItemDrView can be the child of TabBarItemDrView. No exceptions...")

        child.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        child.setOnClickListener { view -> onItemClickedCallback.invoke(view.id) }
    }

    fun changeSelectedItem(itemId: Int) {
        // The cast depends on onViewAdded throwing for any other child type.
        children.forEach { view -> (view as TabBarItemDrView).active = view.id == itemId }
    }
}
