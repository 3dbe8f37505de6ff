/*
 * Shows one story, a list of frames, as a single page and keeps a StoriesProgressView in step with
 * the frame index counter. The story and the page position come from the arguments bundle built in
 * newInstance and are read lazily. onViewCreated picks the first unread frame, draws it and wires
 * the touch areas. onResume starts the progress bar, possibly from an index saved in
 * StoriesActivity.progressState, and onPause abandons it. The host context must implement
 * PageViewOperator, which receives close, paging, read and action events.
 */
package ru.velnevan.app.ui.main.stories

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import ru.velnevan.analytics.AnalyticalService
import ru.velnevan.analytics.MetricType
import ru.velnevan.app.R
import ru.velnevan.utils.OnSwipeTouchListener
import ru.velnevan.utils.gone
import ru.velnevan.utils.setImageWithGlideCacheEnabled
import ru.velnevan.utils.visible
import ru.velnevan.views.TranslatableTextDrView
import ru.velnevan.views.story_view.StoriesProgressView

class StoryDisplayFragment : Fragment(),
    StoriesProgressView.StoriesListener {

    companion object {
        private const val EXTRA_STORY: String = "EXTRA_STORY_USER"
        private const val EXTRA_POSITION: String = "EXTRA_POSITION"

        /**
         * Values go into the arguments bundle, so they are still there when the system recreates
         * the fragment.
         */
        fun newInstance(position: Int, story: Story): StoryDisplayFragment {
            val f = StoryDisplayFragment()
            val b = Bundle()
            b.putInt(EXTRA_POSITION, position)
            b.putParcelable(EXTRA_STORY, story)
            f.arguments = b
            return f
        }
    }

    /**
     * Set on the first onResume and never cleared; resumeCurrentStory uses it so the progress bar
     * is not resumed before it has been started.
     */
    private var onResumeCalled: Boolean = false
    private var storyDisplayImage: ImageView? = null
    private var storyDisplayVideoProgress: ProgressBar? = null
    private var storyOverlay: ConstraintLayout? = null
    private var storiesProgressView: StoriesProgressView? = null
    private var imgClose: ImageView? = null
    private var layoutFailed: ViewGroup? = null
    private var imgCloseFail: ImageView? = null
    private var imgRefresh: ImageView? = null
    private var textTitle: TranslatableTextDrView? = null
    private var textDescription: TranslatableTextDrView? = null
    private var btnAction: TranslatableTextDrView? = null
    private var next: View? = null
    private var previous: View? = null

    private var pageViewOperator: PageViewOperator? = null
    /**
     * This is the page index in the host, and it is the key for this fragment's entry in
     * StoriesActivity.progressState.
     */
    private val position: Int by lazy { arguments?.getInt(EXTRA_POSITION) ?: 0 }

    /**
     * Threshold in milliseconds: on ACTION_UP the touch listener returns true only when the press
     * lasted longer than this.
     */
    private var limit = 500L
    private var pressTime = 0L

    /**
     * Index into storyFrame of the frame on screen; onPrev and onNext keep it within 0 until size.
     */
    private var counter = 0
    private val story: Story? by lazy {
        val arguments = arguments
        // From API 33 the typed getParcelable is used, and older versions use the untyped call;
        // the safe cast yields null for anything that is not a Story.
        val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(EXTRA_STORY, Story::class.java)
        } else {
            arguments?.getParcelable(EXTRA_STORY)
        }
        parcelable as? Story
    }
    /**
     * Empty when the story argument is missing or cannot be read.
     */
    private val storyFrame: List<StoryFrame> by lazy { story?.frames ?: emptyList() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.f_story, container, false).also {
        with(it) {
            imgClose = findViewById(R.id.imgClose)
            storiesProgressView = findViewById(R.id.storiesProgressView)
            storyDisplayImage = findViewById(R.id.storyDisplayImage)
            storyDisplayVideoProgress = findViewById(R.id.storyDisplayVideoProgress)
            layoutFailed = findViewById(R.id.layoutFailed)
            imgCloseFail = findViewById(ru.velnevan.views.R.id.imgCloseFail)
            imgRefresh = findViewById(ru.velnevan.views.R.id.imgRefresh)
            textTitle = findViewById(R.id.textTitle)
            textDescription = findViewById(R.id.textDescription)
            btnAction = findViewById(R.id.btnAction)
            next = findViewById(R.id.next)
            previous = findViewById(R.id.previous)
            storyOverlay = findViewById(R.id.storyOverlay)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) = with(view) {
        // This runs before updateStory so that the first render shows the first unread frame.
        checkPosition()

        imgClose?.setOnClickListener { pageViewOperator?.closeStories() }

        updateStory()
        setUpUi()
    }

    /**
     * Example: frames read, read, unread give counter 2; if all are read or there are no frames,
     * counter is 0 and the progress bar is abandoned.
     */
    private fun checkPosition() {
        if (storyFrame.isEmpty() || storyFrame.all { it.content.read }) {
            storiesProgressView?.abandon()
            counter = 0
        } else {
            counter = storyFrame.indexOfFirst { !it.content.read }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting a non-null context that does not implement PageViewOperator throws
        // ClassCastException.
        pageViewOperator = context as PageViewOperator?
    }

    override fun onStart() {
        super.onStart()
        // Recomputes the starting frame each time the fragment becomes visible again.
        checkPosition()
    }

    override fun onResume() {
        super.onResume()
        onResumeCalled = true
        if (counter == 0) {
            storiesProgressView?.startStories()
        } else {
            // When counter is non-zero, it is replaced by the index saved for this page by
            // savePosition, and progress starts there.
            counter = StoriesActivity.progressState.get(arguments?.getInt(EXTRA_POSITION) ?: 0)
            storiesProgressView?.startStories(counter)
        }
        updateStory()
        // Reports the shown frame to the host as read.
        initSetStoryId(storyFrame[counter].content)
    }

    override fun onPause() {
        super.onPause()
        storiesProgressView?.abandon()
    }

    override fun onComplete() {
        pageViewOperator?.nextPageView()
    }

    override fun onPrev() {
        // Does nothing on the first frame; otherwise it steps back and saves the new index for
        // this page.
        if (counter - 1 < 0) return
        --counter
        savePosition(counter)

        initSetStoryId(storyFrame[counter].content)
        updateStory()
    }

    override fun onNext() {
        // Example: with 3 frames and counter 2, 3 <= 3 holds, so it stays on the last frame.
        if (storyFrame.size <= counter + 1) return
        ++counter
        savePosition(counter)

        initSetStoryId(storyFrame[counter].content)
        updateStory()
    }

    override fun onShowStoryOverlay() {
        showStoryOverlay()
    }

    private fun updateStory() {
        // For video frames the image is hidden and the loading bar is shown; only image frames are
        // loaded through Glide.
        if (storyFrame[counter].isVideo) {
            storyDisplayImage?.gone()
            storyDisplayVideoProgress?.visible()
        } else {
            storyDisplayVideoProgress?.gone()
            // On failure the progress bar is abandoned and the failure layout is shown. The
            // refresh listener is set only if none exists, and it reloads the frame at the current
            // counter.
            storyDisplayImage?.setImageWithGlideCacheEnabled(storyFrame[counter].imageUrl,
                onSuccess = {
                    layoutFailed?.gone()
                    storyDisplayImage?.visible()
                },
                onError = {
                    storyDisplayImage?.gone()

                    storiesProgressView?.abandon()

                    layoutFailed?.visible()
                    imgCloseFail?.setOnClickListener { pageViewOperator?.closeStories() }
                    imgRefresh?.takeIf { !it.hasOnClickListeners() }?.setOnClickListener { updateStory() }
                }
            )
        }
        // The action button and the texts are updated for every frame, video or image.
        initActionBtn(storyFrame[counter])
        initSetStoryText(storyFrame[counter].content)
    }

    private fun initSetStoryText(storyContent: StoryFrameContent) {
        // An empty or null field keeps the text or color left by the previous frame.
        if (!storyContent.title.isNullOrEmpty()) {
            textTitle?.text = storyContent.title
        }
        if (!storyContent.descriptions.isNullOrEmpty()) {
            textDescription?.text = storyContent.descriptions
        }

        if (!storyContent.titleColor.isNullOrEmpty()) {
            textTitle?.setTextColor(Color.parseColor(storyContent.titleColor))
        }
        if (!storyContent.descriptionsColor.isNullOrEmpty()) {
            textDescription?.setTextColor(Color.parseColor(storyContent.descriptionsColor))
        }
    }

    private fun initActionBtn(storyFrame: StoryFrame?) {
        val action = storyFrame?.content?.action
        val actionText = action?.text

        // The button is hidden when the frame has no action or the action has no text.
        if (storyFrame == null || action == null || actionText == null) {
            btnAction?.gone()
            return
        }

        // Any failure while parsing, including a null color string, gives null, and then the
        // button keeps its current text color or background tint.
        val isColorText = try {
            Color.parseColor(action.textColor)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val isColorBg = try {
            Color.parseColor(action.backgroundColor)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        btnAction?.apply {
            isColorText?.let { setTextColor(it) }
            isColorBg?.let { backgroundTintList = ColorStateList.valueOf(it) }
            visible()
            // A click logs an analytics event with the frame id and URL, then passes the URL to
            // the host only if it is non-null.
            setOnClickListener {
                AnalyticalService.trackEvent(
                    eventName = MetricType.STORY_BUTTON.value,
                    eventKey = storyFrame.content.id.toString(),
                    eventContent = action.url
                )
                action.url?.let { pageViewOperator?.onStoryActionClicked(it) }
            }
            // Example: "OPEN NOW" becomes "Open now".
            text = actionText.lowercase()
                .replaceFirstChar { char -> char.uppercase() }
        }
    }

    /**
     * Only unread frames are reported; both branches evaluate to Unit.
     */
    private fun initSetStoryId(storyContent: StoryFrameContent) =
        if (!storyContent.read) pageViewOperator?.onReadStory(storyContent.id) else Unit

    private fun setUpUi() {
        // One listener serves both tap areas, and onClick tells them apart by comparing the view.
        val onTouchListener = object : OnSwipeTouchListener(requireActivity()) {
            override fun onSwipeTop() {
                pageViewOperator?.closeStories()
            }

            override fun onSwipeBottom() {
                pageViewOperator?.closeStories()
            }

            override fun onClick(view: View) {
                when (view) {
                    next -> {
                        when (counter) {
                            // A tap on next at the last frame moves to the next page; otherwise
                            // the progress bar skips one segment.
                            storyFrame.size - 1 -> pageViewOperator?.nextPageView()
                            else -> storiesProgressView?.skip()
                        }
                    }

                    previous -> {
                        when (counter) {
                            // A tap on previous at the first frame moves to the previous page;
                            // otherwise the progress bar reverses one segment.
                            0 -> pageViewOperator?.backPageView()
                            else -> storiesProgressView?.reverse()
                        }
                    }
                }
            }

            override fun onLongClick() {
                hideStoryOverlay()
            }

            // Holding a finger down pauses progress, and releasing it shows the overlay again and
            // resumes; ACTION_DOWN returns false.
            override fun onTouchView(view: View, event: MotionEvent): Boolean {
                super.onTouchView(view, event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        pressTime = System.currentTimeMillis()
                        pauseCurrentStory()
                        pageViewOperator?.checkLastStory()
                        return false
                    }

                    MotionEvent.ACTION_UP -> {
                        showStoryOverlay()
                        resumeCurrentStory()
                        return limit < System.currentTimeMillis() - pressTime
                    }
                }
                return false
            }
        }

        previous?.setOnTouchListener(onTouchListener)
        next?.setOnTouchListener(onTouchListener)
        // Sets one progress segment per frame, and each segment lasts 4000 ms.
        storiesProgressView?.setStoriesCountDebug(storyFrame.size, arguments?.getInt(EXTRA_POSITION) ?: 0)

        storiesProgressView?.setAllStoryDuration(4000L)
        storiesProgressView?.setStoriesListener(this)
    }

    private fun showStoryOverlay() {
        // The alpha check makes this animate only from fully hidden; showing takes 100 ms and
        // hiding 200 ms.
        storyOverlay?.takeIf { it.alpha == 0f }?.animate()?.setDuration(100)?.alpha(1f)?.start()
    }

    private fun hideStoryOverlay() {
        storyOverlay?.takeIf { it.alpha == 1f }?.animate()?.setDuration(200)?.alpha(0f)?.start()
    }

    private fun savePosition(pos: Int) {
        // progressState lives on StoriesActivity and holds one saved frame index per page
        // position.
        StoriesActivity.progressState.put(position, pos)
    }

    private fun restorePosition(): Int {
        return StoriesActivity.progressState.get(position)
    }

    /**
     * Public, so code outside the fragment can pause or resume the current page.
     */
    fun pauseCurrentStory() {
        storiesProgressView?.pause()
    }

    fun resumeCurrentStory() {
        // Resumes only after onResume has run at least once.
        if (onResumeCalled) {
            showStoryOverlay()
            storiesProgressView?.resume()
        }
    }
}
