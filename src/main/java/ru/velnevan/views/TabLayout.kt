/*
 * Attaches a Material TabLayout to a ViewPager or a ViewPager2 and replaces each tab's default
 * label with a styled TranslatableTextDrView showing the matching entry of pagesTitles. Both
 * overloads set a white rounded drawable as the selected-tab indicator and build every tab view
 * through the shared private createTabView.
 */
package ru.velnevan.views

import android.content.Context
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ru.velnevan.utils.getColorCompat
import ru.velnevan.base.R as BaseR

fun TabLayout.setupWithRoundedTabs(
    viewPager: ViewPager,
    pagesTitles: Array<String>,
) {
    // Must run before the loop: it creates the tabs from the pager's adapter, so tabCount is 0
    // until then. pagesTitles needs at least tabCount entries, or the indexing in createTabView
    // throws.
    setupWithViewPager(viewPager)

    val context = this.context

    setSelectedTabIndicatorColor(context.getColorCompat(android.R.color.white))
    setSelectedTabIndicator(ContextCompat.getDrawable(context, BaseR.drawable.rectangle_fill_white_radius_7dp))

    for (i in 0 until tabCount) {
        getTabAt(i)?.customView = createTabView(context, i, pagesTitles)
    }
}


fun TabLayout.setupWithRoundedTabs(
    viewPager: ViewPager2,
    pagesTitles: Array<String>
) {
    setSelectedTabIndicatorColor(context.getColorCompat(android.R.color.white))
    setSelectedTabIndicator(ContextCompat.getDrawable(context, BaseR.drawable.rectangle_fill_white_radius_7dp))

    val adapter = viewPager.adapter
    // A missing adapter or any size mismatch fails fast. For example, 3 titles for 4 pages throws
    // here rather than later inside the mediator.
    if (adapter == null || pagesTitles.size != adapter.itemCount) {
        throw Exception("The size of list and the tab count should be equal!")
    }

    // The mediator calls this lambda for each tab it builds, so every position gets its custom
    // view.
    TabLayoutMediator(this, viewPager) { tab, position ->
        tab.customView = createTabView(context, position, pagesTitles)
    }.attach()
}

private fun createTabView(
    context: Context,
    position: Int,
    pagesTitles: Array<String>,
): View {
    // The view is built without an AttributeSet, so TabStyle on the wrapped theme is what supplies
    // its look.
    val contextThemeWrapper = ContextThemeWrapper(context, BaseR.style.TabStyle)

    return TranslatableTextDrView(contextThemeWrapper).apply {
        text = pagesTitles[position]
    }
}
