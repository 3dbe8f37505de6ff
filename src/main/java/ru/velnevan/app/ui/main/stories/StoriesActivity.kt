/*
 * Shows the stories passed in the intent in a pager whose pages StoryPagerAdapter builds from
 * them, and lets the story fragments go forward, back or close through the PageViewOperator
 * callbacks. The start page comes from saved state or else the intent, is tracked in currentPage
 * by the page-change listener, and is saved again in onSaveInstanceState. Moving forward or back
 * in code runs an animated fake drag across the pager width, so the cube transformer plays just as
 * it does for a swipe. Marking a story as read goes through the view model.
 */
package ru.velnevan.app.ui.main.stories

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.SparseIntArray

import androidx.appcompat.app.AppCompatActivity
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.velnevan.app.utils.ScreenUtils
import ru.velnevan.base.R
import ru.velnevan.domain.observer.StoryScreenActiveObserver
import ru.velnevan.utils.CubeOutTransformer
import ru.velnevan.utils.changeStatusBar
import ru.velnevan.utils.setEnterTransition
import ru.velnevan.views.story_view.FixedViewPager

@Suppress("DEPRECATION")
class StoriesActivity : AppCompatActivity(), PageViewOperator {

    private val viewModel: StoriesViewModel by viewModel()
    private val storyScreenActiveObserver: StoryScreenActiveObserver by inject()

    private var viewPager: FixedViewPager? = null
    private lateinit var pagerAdapter: StoryPagerAdapter
    private var currentPage: Int = 0

    /**
     * Read lazily from the intent, so it can only be used once the activity has its intent. API 33
     * and above use the typed overload. A missing extra gives an empty list.
     */
    val stories: ArrayList<Story> by lazy {
        (if (Build.VERSION.SDK_INT >= 33)
            intent.getParcelableArrayListExtra(
                KEY_STORIES,
                Story::class.java
            )
        else
            intent.getParcelableArrayListExtra<Story>(KEY_STORIES)) ?: arrayListOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first in onCreate, so the observer follows this screen's lifecycle from
        // creation on.
        lifecycle.addObserver(storyScreenActiveObserver.lifecycleStoriesActiveObserver)

        setEnterTransition(this, R.transition.stories_transition)

        hideSystemUI()
        // Saved state comes before the intent, so after recreation the page the user reached is
        // kept, not the first start position. A missing key gives 0.
        currentPage = savedInstanceState?.getInt(KEY_START_POSITION, 0)
            ?: intent.getIntExtra(KEY_START_POSITION, 0)
        setContentView(ru.velnevan.app.R.layout.a_story)
        // Must come after setContentView. setUpPager then uses this reference.
        viewPager = findViewById(ru.velnevan.app.R.id.viewPager)
        setUpPager()
    }

    private fun hideSystemUI() {
        changeStatusBar(this, true)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun backPageView() {
        if (viewPager == null) return
        // Only steps back when the pager is not on page 0. On the first page nothing happens.
        if ((viewPager?.currentItem ?: 0) > 0)
            try {
                fakeDrag(false)
            } catch (_: Exception) {
            }
    }

    override fun nextPageView() {
        if (viewPager == null) return
        // With count 3 and current item 1, 1+1<3 holds and the pager drags forward. On item 2,
        // 2+1<3 fails and the activity finishes instead.
        if ((viewPager?.currentItem ?: 0) + 1 < (viewPager?.adapter?.count ?: 0))
            try {
                fakeDrag(true)
            } catch (_: Exception) {
            }
        else finish()
    }

    override fun checkLastStory() {
        if (viewPager == null) return
        val currentItem = viewPager?.currentItem ?: 0
        val count = viewPager?.adapter?.count ?: 0
    }

    private fun setUpPager() {
        preLoadStories(stories)
        pagerAdapter = StoryPagerAdapter(supportFragmentManager, stories)

        viewPager?.run {
            // The adapter is set before currentItem, so the requested page exists when it is
            // selected.
            adapter = pagerAdapter
            currentItem = currentPage
            setPageTransformer(true, CubeOutTransformer())
            addOnPageChangeListener(object : PageChangeListener() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps currentPage on the visible page for currentFragment and
                    // onSaveInstanceState.
                    currentPage = position
                }

                override fun onPageScrollCanceled() {
                    // When a swipe is cancelled, the page stays put and its story playback
                    // resumes.
                    currentFragment()?.resumeCurrentStory()
                }
            })
        }
    }

    private fun preLoadStories(storyUserList: ArrayList<Story>) {
        val images = arrayListOf<String?>()
        val videos = arrayListOf<String?>()
        // Sorts every frame's imageUrl into the video or image list by its isVideo flag.
        storyUserList.forEach { story ->
            story.frames.forEach {
                if (it.isVideo) videos.add(it.imageUrl)
                else images.add(it.imageUrl)
            }
        }
    }

    private fun currentFragment(): StoryDisplayFragment? {
        // Returns null only when there is no pager. Otherwise it gives the adapter's fragment at
        // currentPage.
        return viewPager?.let {
            pagerAdapter.findFragmentByPosition(it, currentPage) as StoryDisplayFragment
        }
    }

    /**
     * Last animated pixel value of the fake drag in progress. Any nonzero value blocks a second
     * drag until the first one ends.
     */
    private var prevDragPosition: Int = 0

    private fun fakeDrag(forward: Boolean) {
        viewPager?.let { vp ->
            if (prevDragPosition != 0 || !vp.beginFakeDrag())
                return@let

            // Declared before it is assigned, so the listeners below can refer to the animator
            // they belong to.
            lateinit var animator: ValueAnimator

            animator = ValueAnimator.ofInt(0, vp.width)
            animator.duration = 400
            animator.interpolator = FastOutSlowInInterpolator()
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(p0: Animator) {
                    // End and cancel both stop updates, release the drag and reset
                    // prevDragPosition to 0, which lets the next fakeDrag start.
                    animator.removeAllUpdateListeners()
                    if (vp.isFakeDragging)
                        vp.endFakeDrag()
                    prevDragPosition = 0
                }

                override fun onAnimationCancel(p0: Animator) {
                    animator.removeAllUpdateListeners()
                    if (vp.isFakeDragging)
                        vp.endFakeDrag()
                    prevDragPosition = 0
                }

                override fun onAnimationRepeat(p0: Animator) {}

                override fun onAnimationStart(p0: Animator) {}
            })
            animator.addUpdateListener {
                // fakeDragBy is only valid while a fake drag is active, so updates after the drag
                // was ended are skipped.
                if (!vp.isFakeDragging) return@addUpdateListener

                val dragPosition = it.animatedValue as Int
                // Each step drags by the change since the last value. Values 0, 120, 300 give
                // offsets -120, then -180 when going forward, so the total drag equals the pager
                // width. Negative offsets move toward the next page.
                val dragOffset = (dragPosition - prevDragPosition).toFloat() * if (forward) -1 else 1
                prevDragPosition = dragPosition
                vp.fakeDragBy(dragOffset)
            }
            animator.start()
        }
    }

    override fun onStoryActionClicked(url: String) {
        finish()
        ScreenUtils.linkHandler(this, url)
    }

    override fun onReadStory(id: Int) {
        viewModel.setReadStory(id)
    }

    override fun closeStories() = finish()

    companion object {
        private const val KEY_STORIES = "KEY_STORIES"
        private const val KEY_START_POSITION = "KEY_START_POSITION"
        // Lives in the companion object, so every instance shares it and it outlasts each
        // activity.
        val progressState: SparseIntArray = SparseIntArray()

        fun newIntent(
            context: Context,
            stories: List<Story>,
            startStoryPosition: Int,
        ) = Intent(context, StoriesActivity::class.java).apply {
            // The list is copied because the extra needs an ArrayList. onCreate reads back both
            // extras.
            putParcelableArrayListExtra(KEY_STORIES, ArrayList(stories))
            putExtra(KEY_START_POSITION, startStoryPosition)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onCreate reads this value before the intent's start position.
        outState.putInt(KEY_START_POSITION, currentPage)
        super.onSaveInstanceState(outState)
    }
}
