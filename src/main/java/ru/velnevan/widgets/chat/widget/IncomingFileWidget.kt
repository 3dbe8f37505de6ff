/*
 * Shows an incoming file message in a reused list row and lets the user download the file. setData
 * binds an IncomingFile item to the avatar, the icon or progress bar, the title, the bubble
 * background, and the name and date, then wires tap and long-tap. A tap on a file that is not
 * downloaded swaps the icon for the progress bar with an animation, marks the item DOWNLOADING and
 * starts downloadFile on managerScope. The download result is written back into the item, so
 * binding that item again shows the right state. boundItem lets a late result change the views
 * only while the same item is still shown.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import ru.velnevan.base.R as BaseR
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.file.FileInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.dp
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.invisibleIf
import ru.velnevan.utils.setTintColor
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.createMenu
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.DownloadStatus

class IncomingFileWidget(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs), Widget, KoinComponent {

    private val fileInteractor: FileInteractor by inject()
    /**
     * The SupervisorJob keeps one failed download coroutine from cancelling the scope, so later
     * taps can still launch downloads in it.
     */
    private val managerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** The item now bound; a download that ends after a rebind leaves the views alone. */
    private var boundItem: ItemData? = null

    /**
     * Kotlin runs initializers in declaration order, so inflation must come before the
     * findViewById properties below. Otherwise those lookups find no views and the non-null
     * properties fail.
     */
    init {
        inflate(context, R.layout.w_chat_incoming_file_message, this)
    }

    private val vgAvatarWrapper: ViewGroup = findViewById(R.id.vgAvatarWrapper)
    private val ivAvatarPlaceholder: ImageView = findViewById(R.id.ivAvatarPlaceholder)
    private val ivOwnerAvatar: ImageView = findViewById(R.id.ivOwnerAvatar)
    private val ivIcon: ImageView = findViewById(R.id.ivIcon)
    private val pbLoadFile: MaterialProgressBar = findViewById(R.id.pbLoadFile)
    private val tvTitle: TextView = findViewById(R.id.tvTitle)
    private val vgTextContainer: ViewGroup = findViewById(R.id.vgTextContainer)
    private val tvOwnerName: TextView = findViewById(R.id.tvOwnerName)
    private val tvDate: TextView = findViewById(R.id.tvDate)
    private val vgDateAndOwnerNameContainer: ViewGroup = findViewById(R.id.vgDateAndOwnerNameContainer)


    override fun setData(item: ItemData) {
        val item = item as ChatMessagePresModel.IncomingFile
        // This is set first, so a download still running for the previously bound item sees the
        // new item here and leaves the views alone.
        boundItem = item

        vgAvatarWrapper.background =
            PaletteUtils.drawableOval(
                context = context,
                code = ColorCodes.LEAD1
            )
        ivAvatarPlaceholder.setTintColor(
            PaletteUtils.findColor(
                context = context,
                code = ColorCodes.LEAD2
            )
        )
        // A recycled row could otherwise keep, or receive late, the previous owner's avatar when
        // this owner has none and no new load replaces it.
        Glide.with(ivOwnerAvatar.context).clear(ivOwnerAvatar)
        ivOwnerAvatar.setImageDrawable(null)
        if (item.owner.avatar != null) {
            Glide.with(context)
                .load(item.owner.avatar)
                .override(dp(40, context))
                .circleCrop()
                .into(ivOwnerAvatar)
        }
        ivOwnerAvatar.invisibleIf(!item.ownerAvatarVisible)


        // Each branch sets the visibility of both ivIcon and pbLoadFile because the row may be
        // reused from an item in another state. DOWNLOADING shows only the progress bar.
        when (item.downloadingStatus) {
            DownloadStatus.NOT_DOWNLOADED -> {
                ivIcon.visible()
                pbLoadFile.gone()
                ivIcon.setImageResource(BaseR.drawable.ic_arrow_down)
                ivIcon.setBackgroundResource(BaseR.drawable.oval_fill_coal6)
            }
            DownloadStatus.DOWNLOADED -> {
                ivIcon.visible()
                pbLoadFile.gone()
                // Any file type not listed falls to the unknown icon. downloadFile repeats this
                // mapping, so a new type must be added in both places.
                val icFileDoc = when (item.fileType) {
                    ChatFile.FileType.DOC -> BaseR.drawable.ic_file_doc
                    ChatFile.FileType.PDF -> BaseR.drawable.ic_file_pdf
                    ChatFile.FileType.XLS -> BaseR.drawable.ic_file_xls
                    ChatFile.FileType.DICOM -> BaseR.drawable.ic_file_dicom
                    else -> BaseR.drawable.ic_file_unknown
                }
                ivIcon.setImageResource(icFileDoc)
                // Clearing the background drops the circle that sits behind the download arrow in
                // the NOT_DOWNLOADED state.
                ivIcon.background = null
            }
            DownloadStatus.DOWNLOADING -> {
                ivIcon.gone()
                pbLoadFile.visible()
            }
        }

        tvTitle.text = item.fileName

        val backgroundDrawable = GradientDrawable().apply {
            setColor(PaletteUtils.findColor(context, ColorCodes.COAL2))
            // The corner radii come from the item, resolved against the context, so each message
            // can have its own bubble shape.
            cornerRadii = item.messageBackgroundCorners.getArray(context)
        }
        vgTextContainer.background = backgroundDrawable

        tvOwnerName.text = item.owner.name
        tvDate.text = item.date

        vgDateAndOwnerNameContainer.goneIf(!item.nameAndDateVisible)
        // The status is read at tap time. DOWNLOADED forwards to the item's onClick,
        // NOT_DOWNLOADED starts a download, and DOWNLOADING does nothing.
        vgTextContainer.setOnClickListener {
            val item = item as ChatMessagePresModel.IncomingFile
            if (item.downloadingStatus == DownloadStatus.DOWNLOADED) {
                with(item) { onClick.invoke(item) }
            } else if (item.downloadingStatus == DownloadStatus.NOT_DOWNLOADED) {
                // The status becomes DOWNLOADING and the download starts only after the swap
                // animation ends, which takes 150 ms to hide and 150 ms to show.
                goneAndShowAnimation(
                    goneViews = listOf(ivIcon),
                    visibleViews = listOf(pbLoadFile),
                    goneDuration = 150,
                    visibleDuration = 150,
                    onAnimationEndCallback = {
                        val item = item as ChatMessagePresModel.IncomingFile
                        item.downloadingStatus = DownloadStatus.DOWNLOADING

                        downloadFile(item)
                    }
                )
            }
        }
        vgTextContainer.setOnLongClickListener {
            createMenu(
                context,
                view = vgTextContainer,
                onMenuItemClickAnswer = {
                    with(item) { onAnswerClick.invoke(item) }
                },
                onMenuItemClickCopy = {
                    with(item) { onCopyClick.invoke(item) }
                }
            )
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }

    /**
     * The file is saved as "<id>_<fileName>". For example, id 42 with "report.pdf" gives
     * "42_report.pdf", so two messages that share a file name get different names.
     */
    private fun downloadFile(item: ChatMessagePresModel.IncomingFile) {
        managerScope.launch {
            // The lambda gets the local file or null. A non-null file gives DOWNLOADED. Null gives
            // NOT_DOWNLOADED, so the next tap starts the download again.
            flowHandler(
                fileInteractor
                    .downloadFile(
                        url = item.fileUrl,
                        fileName = "${item.id}_${item.fileName}"
                    ),
                { localFile ->
                    item.downloadingStatus = if (localFile != null) {
                        DownloadStatus.DOWNLOADED
                    } else {
                        DownloadStatus.NOT_DOWNLOADED
                    }
                    // The item is updated before the binding check, so it keeps the result even
                    // after the row shows another item. A later setData of this item renders from
                    // this state.
                    item.localFile = localFile
                    // This is a reference comparison, so only the exact object last passed to
                    // setData counts as still bound.
                    if (boundItem !== item) return@flowHandler
                    // This uses the same file type to icon mapping as the DOWNLOADED branch in
                    // setData.
                    ivIcon.setImageResource(
                        when (item.fileType) {
                            ChatFile.FileType.DOC -> BaseR.drawable.ic_file_doc
                            ChatFile.FileType.PDF -> BaseR.drawable.ic_file_pdf
                            ChatFile.FileType.XLS -> BaseR.drawable.ic_file_xls
                            ChatFile.FileType.DICOM -> BaseR.drawable.ic_file_dicom
                            else -> BaseR.drawable.ic_file_unknown
                        }
                    )
                    ivIcon.background = null

                    // This animates the views of the tapped item; after a rebind to another item
                    // the return above leaves them alone.
                    goneAndShowAnimation(
                        goneViews = listOf(pbLoadFile),
                        visibleViews = listOf(ivIcon),
                        goneDuration = 150,
                        visibleDuration = 150
                    )
                }
            )
        }
    }
}
