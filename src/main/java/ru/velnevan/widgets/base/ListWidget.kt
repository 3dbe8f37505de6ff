/*
 * Compound view wrapping a RecyclerView, a loading indicator and an empty-state text, all fed by
 * one ItemRecyclerAdapter. Callers pick a layout mode (horizontal, chat, grid, flexbox) with the
 * to* methods, then push lists through setData or its progress-hiding variants, which also switch
 * between the empty text and the list. The visibility helpers toggle the list and loader
 * separately or together, and the animation helpers swap them. A touch listener keeps horizontal
 * swipes inside the list while it can still scroll that way.
 */
package ru.velnevan.widgets.base

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.setHtmlText
import ru.velnevan.utils.tuneVertical
import ru.velnevan.utils.recycler_view_decorations.MarginAroundHorizontalListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenHorizontalListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginBetweenVerticalListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginBottomListDecoration
import ru.velnevan.utils.recycler_view_decorations.MarginTopListDecoration
import ru.velnevan.views.LoaderDrView
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.widgets.R

class ListWidget (context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val items: RecyclerView
    private val progressView: LoaderDrView
    private val emptyView: TranslatableTextDrView
    /**
     * Created once in init and never replaced, so getAll, remove and updateItems all work on the
     * same list.
     */
    private val itemRecyclerAdapter: ItemRecyclerAdapter

    init {
        inflate(context, R.layout.w_list, this)
        items = findViewById(R.id.items)
        progressView = findViewById(R.id.progress)
        emptyView = findViewById(R.id.empty)

        itemRecyclerAdapter = ItemRecyclerAdapter()
        items.adapter = itemRecyclerAdapter

        // Stops the parent from intercepting the swipe while the list can still scroll in that direction
        items.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener{
            // X of the last down event; every move is compared with it to find the swipe
            // direction.
            private var startX = 0f

            override fun onInterceptTouchEvent(recyclerView: RecyclerView, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                    }
                    MotionEvent.ACTION_UP -> {
                        startX = 0f
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val canSlideHorizontally: Boolean
                        // A finger moving left means the content would scroll right. Example: down
                        // at x 300 and a move at x 250 checks direction 1.
                        if (event.x < startX) {
                            canSlideHorizontally = getCanScrollRight(recyclerView)
                        } else {
                            canSlideHorizontally = getCanScrollLeft(recyclerView)
                        }

                        // True asks ancestors not to intercept, keeping the gesture in the list;
                        // false at an end lets the parent take the swipe.
                        recyclerView.parent.requestDisallowInterceptTouchEvent(canSlideHorizontally)
                    }
                }
                // Never claims the event, so the RecyclerView still scrolls normally.
                return false
            }

            // Signs follow canScrollHorizontally: positive checks toward the right, negative
            // toward the left.
            private val SCROLL_DIRECTION_RIGHT = 1
            private val SCROLL_DIRECTION_LEFT = -1

            private fun getCanScrollRight(recyclerView: RecyclerView) = recyclerView.canScrollHorizontally(SCROLL_DIRECTION_RIGHT)
            private fun getCanScrollLeft(recyclerView: RecyclerView) = recyclerView.canScrollHorizontally(SCROLL_DIRECTION_LEFT)

            // Stays empty because onInterceptTouchEvent always returns false, so no events are
            // routed here.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

        })

    }

    /**
     * Meant for a finished load: shows the rows or the empty text, then makes the loader gone.
     */
    fun setDataHideProgress(list: List<WidgetItem>) {
        setData(list)
        setProgress(false)
    }

    /**
     * Same as setDataHideProgress, but keeps the list's current child views.
     */
    fun setDataHideProgressForChat(list: List<WidgetItem>) {
        setData(list, chat = true)
        setProgress(false)
    }

    fun setData(list: List<WidgetItem>, chat: Boolean = false) {
        if (!chat) {
            // Outside chat mode, the current row views are detached before the refresh.
            items.removeAllViews()
        }
        itemRecyclerAdapter.updateItems(list)

        // The empty text is gone when the list has items, and the list is gone when it has none.
        emptyView.goneIf(list.size > 0)
        items.goneIf(list.size == 0)
    }

    /**
     * The adapter refreshes every row instead of animating the single removal.
     */
    fun remove(widgetItem: WidgetItem) {
        itemRecyclerAdapter.removeItem(widgetItem)
    }

    fun addItemDecoration(decor: RecyclerView.ItemDecoration) {
        items.addItemDecoration(decor)
    }

    /**
     * Returns the adapter's internal list itself.
     */
    fun getAll() = itemRecyclerAdapter.getAll()

    /**
     * The loader is gone unless progress is true.
     */
    fun setProgress(progress: Boolean) {
        progressView.goneIf(!progress)
    }

    /**
     * True makes the list gone; the loader is left as it is.
     */
    fun setItemsInvisible(progress: Boolean) {
        items.goneIf(progress)
    }

    /**
     * True makes the list gone and false makes the loader gone, each call acting on both views.
     */
    fun setProgressAndItems(progress: Boolean) {
        items.goneIf(progress)
        progressView.goneIf(!progress)
    }

    fun emptyItemsMessage(text: String) {
        emptyView.setHtmlText(text)
    }

    /**
     * Exposes the inner RecyclerView for callers that configure it directly.
     */
    val rv get() = items

    /**
     * Same effect as addItemDecoration.
     */
    fun addDecoration(decor: RecyclerView.ItemDecoration) {
        items.addItemDecoration(decor)
    }

    /**
     * Decorations accumulate, so each repeated call adds another 8dp margin decoration.
     */
    fun toHorizontal(attach: Boolean = true, marginList: Boolean = true) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        items.layoutManager = layoutManager
        if (attach) {
            // Makes the list settle on one item after each fling, like a pager.
            PagerSnapHelper().attachToRecyclerView(items)
        }
        if (marginList) {
            addItemDecoration(MarginAroundHorizontalListDecoration(8.dp(context)))
        }
    }

    fun toChat() {
        with(items) {
            tuneVertical(this, itemRecyclerAdapter, true)
            // Spacing is 4dp between rows and 16dp at the bottom and top of the list.
            addItemDecoration(MarginBetweenVerticalListDecoration(4.dp(context), true))
            addItemDecoration(MarginBottomListDecoration(16.dp(context), true))
            addItemDecoration(MarginTopListDecoration(16.dp(context), true))
        }
    }

    /**
     * Horizontal, but without snapping or margin decorations, unlike toHorizontal.
     */
    fun toHorizontalMedcard() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        items.layoutManager = layoutManager
    }

    fun toHorizontalCard() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        items.layoutManager = layoutManager

        // Adds 16dp between cards and 16dp around the list.
        addItemDecoration(MarginBetweenHorizontalListDecoration(16.dp(context)))
        addItemDecoration(MarginAroundHorizontalListDecoration(16.dp(context)))
    }

    fun toGrid(value: Int) {
        // value is the column count given to GridLayoutManager.
        val layoutManager = GridLayoutManager(context, value)
        items.layoutManager = layoutManager
    }

    fun toDialogSettings() {
        // Items flow in rows that wrap, packed toward the end of each row and toward the end of
        // each line's cross axis.
        val layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP)
        layoutManager.alignItems = AlignItems.FLEX_END
        layoutManager.justifyContent = JustifyContent.FLEX_END
        items.layoutManager = layoutManager
        // Turns off the overscroll edge effect.
        items.overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun showSwipeAnimation(value: Boolean) {
        // Replays the list's layout animation on its next layout.
        items.scheduleLayoutAnimation()
        // True puts the list in the first argument and false in the second; the loader is not
        // involved.
        val itemToFinish = if (value) listOf<View>(items) else listOf()
        val itemToStart = if (value) listOf<View>() else listOf(items)
        goneAndShowAnimation(itemToFinish, itemToStart, 150, 150)
    }

    fun showAnimation(value: Boolean) {
        items.scheduleLayoutAnimation()
        // True puts the list in the first argument and the loader in the second; false reverses
        // them.
        val view = if (value) items else progressView
        val progress = if (value) progressView else items
        goneAndShowAnimation(listOf(view), listOf(progress), 150, 150)
    }

    /**
     * Refreshes the rows only, leaving the empty text, list visibility and child views untouched,
     * unlike setData.
     */
    fun updateItems(list: List<WidgetItem>) {
        itemRecyclerAdapter.updateItems(list)
    }
}
