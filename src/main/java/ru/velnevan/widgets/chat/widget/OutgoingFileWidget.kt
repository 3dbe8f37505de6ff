/*
 * Renders an outgoing file message and lets the user download the file by tapping its bubble.
 * setData draws the icon or progress bar from the item's downloadingStatus, along with the
 * send-status marks and the bubble, and installs a click listener. A tap on a file that is not
 * downloaded swaps the icon for a progress bar, marks the item DOWNLOADING and calls downloadFile.
 * A tap on a downloaded file goes to the item's onClick. The download writes its outcome into the
 * item itself, and boundItem decides whether that outcome may also touch this widget's views,
 * because a recycled widget may by then show another message.
 */
package ru.velnevan.widgets.chat.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.ChatFile
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.file.FileInteractor
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils
import ru.velnevan.utils.gone
import ru.velnevan.utils.goneAndShowAnimation
import ru.velnevan.utils.goneIf
import ru.velnevan.utils.visible
import ru.velnevan.widgets.R
import ru.velnevan.widgets.base.ItemData
import ru.velnevan.widgets.base.Widget
import ru.velnevan.widgets.chat.ChatMessagePresModel
import ru.velnevan.widgets.chat.DownloadStatus
import ru.velnevan.widgets.chat.OutgoingMessage

class OutgoingFileWidget(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), Widget, KoinComponent {

    /**
     * SupervisorJob keeps one failed download from cancelling the scope and the other downloads
     * launched in it.
     */
    private val managerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Resolved lazily through Koin, so the lookup happens on first use in downloadFile.
     */
    private val fileInteractor: FileInteractor by inject()

    /** The item now bound; a download that ends after a rebind leaves the views alone. */
    private var boundItem: ItemData? = null

    private val ivIcon: ImageView
    private val pbLoadFile: MaterialProgressBar
    private val tvTitle: TextView
    private val vgTextContainer: ViewGroup
    private val tvDate: TextView
    private val tvName: TextView
    private val vStatusSending: View
    private val ivStatusSent: ImageView
    private val ivStatusReceived: ImageView
    private val ivStatusError: ImageView
    private val vgDateAndOwnerNameContainer: ViewGroup

    init {
        inflate(context, R.layout.w_chat_outgoing_file_message, this)

        ivIcon = findViewById(R.id.ivIcon)
        pbLoadFile = findViewById(R.id.pbLoadFile)
        tvTitle = findViewById(R.id.tvTitle)
        vgTextContainer = findViewById(R.id.vgTextContainer)
        tvDate = findViewById(R.id.tvDate)
        tvName = findViewById(R.id.tvName)
        vStatusSending = findViewById(R.id.vStatusSending)
        ivStatusSent = findViewById(R.id.ivStatusSent)
        ivStatusReceived = findViewById(R.id.ivStatusReceived)
        ivStatusError = findViewById(R.id.ivStatusError)
        vgDateAndOwnerNameContainer = findViewById(R.id.vgDateAndOwnerNameContainer)

    }

    override fun setData(item: ItemData) {
        val msg = item as ChatMessagePresModel.OutgoingFile
        // Set before anything else, so a download that finishes later can check by identity
        // whether this widget still shows its item.
        boundItem = msg

        // The status is read from the item, not the widget. A widget rebound to an item that is
        // still downloading therefore shows the progress bar.
        when (msg.downloadingStatus) {
            DownloadStatus.NOT_DOWNLOADED -> {
                ivIcon.visible()
                pbLoadFile.gone()
                ivIcon.apply {
                    setImageResource(ru.velnevan.base.R.drawable.ic_arrow_down)
                    setBackgroundResource(ru.velnevan.base.R.drawable.oval_fill_coal6)
                }
            }
            DownloadStatus.DOWNLOADING -> {
                ivIcon.gone()
                pbLoadFile.visible()
            }
            DownloadStatus.DOWNLOADED -> {
                ivIcon.visible()
                pbLoadFile.gone()

                ivIcon.apply {
                    setImageResource(
                        when (msg.fileType) {
                            ChatFile.FileType.DOC -> ru.velnevan.base.R.drawable.ic_file_doc
                            ChatFile.FileType.PDF -> ru.velnevan.base.R.drawable.ic_file_pdf
                            ChatFile.FileType.XLS -> ru.velnevan.base.R.drawable.ic_file_xls
                            ChatFile.FileType.DICOM -> ru.velnevan.base.R.drawable.ic_file_dicom
                            else -> ru.velnevan.base.R.drawable.ic_file_unknown
                        }
                    )
                    // Clears the round background set by the NOT_DOWNLOADED branch, which a
                    // recycled view may still carry.
                    background = null
                }
            }
        }

        tvTitle.text = msg.fileName
        vgTextContainer.background = GradientDrawable().apply {
            setColor(
                PaletteUtils.findColor(context, ColorCodes.LEAD2)
            )
            cornerRadii = msg.messageBackgroundCorners.getArray(context)
        }

        tvDate.text = msg.date
        tvName.text = msg.owner.name

        // Each mark is hidden unless the status equals its own value, so at most one of the four
        // shows.
        vStatusSending.goneIf(msg.status != OutgoingMessage.Status.SENDING)
        ivStatusSent.goneIf(msg.status != OutgoingMessage.Status.SENT)
        ivStatusReceived.goneIf(msg.status != OutgoingMessage.Status.READ)
        ivStatusError.goneIf(msg.status != OutgoingMessage.Status.FAILED)

        vgDateAndOwnerNameContainer.goneIf(!msg.nameAndDateVisible)

        vgTextContainer.setOnClickListener {
            // The status is read at tap time, not at bind time, so the listener sees changes made
            // by the download. While DOWNLOADING, the else branch ignores taps and no second
            // download is started.
            item as ChatMessagePresModel.OutgoingFile
            when (item.downloadingStatus) {
                DownloadStatus.NOT_DOWNLOADED -> {
                    // The icon is swapped for the progress bar. The status change and the download
                    // start run in the lambda passed here.
                    goneAndShowAnimation(
                        listOf(ivIcon),
                        listOf(pbLoadFile),
                        goneDuration = 150,
                        visibleDuration = 150
                    ) {
                        item as ChatMessagePresModel.OutgoingFile
                        item.downloadingStatus = DownloadStatus.DOWNLOADING
                        downloadFile(item)
                    }
                }
                DownloadStatus.DOWNLOADED -> {
                    item.onClick(item)
                }
                else -> {}
            }
        }
    }

    private fun downloadFile(item: ChatMessagePresModel.OutgoingFile) {
        managerScope.launch {
            // The local name joins the item's id and file name, so id 42 with report.pdf gives
            // 42_report.pdf, and equal names from different messages do not clash. A non-null
            // result marks the item DOWNLOADED and is stored as localFile. A null result returns
            // the item to NOT_DOWNLOADED, so the next tap tries again.
            flowHandler(
                fileInteractor.downloadFile(item.fileUrl, "${item.id}_${item.fileName}"),
                onNext = {
                    item.downloadingStatus = if (it != null) {
                        DownloadStatus.DOWNLOADED
                    } else {
                        DownloadStatus.NOT_DOWNLOADED
                    }

                    item.localFile = it
                    if (boundItem !== item) return@flowHandler

                    ivIcon.apply {
                        // Reached only while boundItem is still this very item. The item's status
                        // and localFile were updated above either way, so a later setData draws
                        // them correctly.
                        setImageResource(
                            when (item.fileType) {
                                ChatFile.FileType.DOC -> ru.velnevan.base.R.drawable.ic_file_doc
                                ChatFile.FileType.PDF -> ru.velnevan.base.R.drawable.ic_file_pdf
                                ChatFile.FileType.XLS -> ru.velnevan.base.R.drawable.ic_file_xls
                                ChatFile.FileType.DICOM -> ru.velnevan.base.R.drawable.ic_file_dicom
                                else -> ru.velnevan.base.R.drawable.ic_file_unknown
                            }
                        )
                        // The icon is chosen the same way as in the DOWNLOADED branch of setData.
                        // Then the progress bar fades out and the icon fades back in.
                        background = null
                    }

                    goneAndShowAnimation(
                        listOf(pbLoadFile),
                        listOf(ivIcon),
                        goneDuration = 150,
                        visibleDuration = 150
                    )
                }
            )
        }
    }
}
