/*
 * Wraps each UserDataSource call in a cold Flow, so a request runs only when a caller collects the
 * flow, and it runs again on every new collection. Most methods emit the data source's result
 * unchanged. The consultation PDF method builds a file name ending in ".pdf" and replaces a
 * missing body with an empty string. Loading notifications also signals unread items on a shared
 * flow before handing the list to the collector. The file, review and appointment shared flows are
 * public and mutable, and nothing in this class emits into them.
 */
package ru.velnevan.domain.interactor.user

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import ru.velnevan.base.coroutine.CoroutineInteractor
import ru.velnevan.data.api.network.api.user.UserDataSource
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.Review

class UserInteractorImpl(
    private val userDataSource: UserDataSource
) : UserInteractor, CoroutineInteractor() {

    /**
     * Uses default settings: no replay and no extra buffer. Emit suspends until every current
     * subscriber has received the value, and a value emitted while nobody subscribes is not kept
     * for later subscribers.
     */
    private val _onNotificationsExistenceChanged = MutableSharedFlow<Boolean>()
    override val onNotificationsExistenceChanged: SharedFlow<Boolean> = _onNotificationsExistenceChanged.asSharedFlow()

    /**
     * Exposed as MutableSharedFlow, so any holder of the interactor can emit into this flow and
     * the two below. Like the notification flow, none of them replays to late subscribers.
     */
    override val onFileChangedSharedFlow: MutableSharedFlow<Long> = MutableSharedFlow()
    override val onReviewSharedFlow: MutableSharedFlow<String> = MutableSharedFlow()
    override val onChangeAppointmentState = MutableSharedFlow<Unit>()

    /**
     * Each call returns a new cold flow, and the data source is called only inside collect. An
     * exception thrown by the data source reaches the collector through collect. The other
     * one-line methods below follow the same pattern.
     */
    override fun anonymousAuthorization(): Flow<Boolean> = flow {
        emit(userDataSource.anonymousAuthorization())
    }

    override fun getProfileFields(): Flow<List<ProfileField>> = flow {
        emit(userDataSource.loadProfileFields())
    }

    override fun saveUpdates(map: Map<String, String>): Flow<Boolean> = flow {
        emit(userDataSource.saveUpdates(map))
    }

    override fun getUserProfile(): Flow<Profile> = flow {
        emit(userDataSource.loadUserProfile())
    }

    override fun saveEmail(email: String): Flow<Boolean> = flow {
        emit(userDataSource.saveEmail(email))
    }

    override fun sendMyFiles(chatId: Long, filesIds: List<Long>): Flow<Boolean> = flow {
        emit(userDataSource.sendMyFiles(chatId, filesIds))
    }

    override fun sendUserReview(
        orderId: Long,
        estimate: Int,
        review: String,
        connectionReview: Int?
    ): Flow<Boolean> = flow {
        // A null connectionReview is passed to the data source as is.
        emit(userDataSource.sendUserReview(orderId, estimate, review, connectionReview))
    }

    // consultations

    override fun getConsultations(type: ConsultationParam?, medcardId: Long?): Flow<List<Consultation>> = flow {
        // Both filters are nullable and are forwarded without defaults. How a null is treated is
        // up to the data source.
        emit(userDataSource.loadConsultations(type, medcardId))
    }

    override fun getConsultationDetails(id: Long): Flow<ConsultationDetails> = flow {
        emit(userDataSource.loadConsultationDetails(id))
    }

    override fun getConsultationResults(id: Long): Flow<ConsultationResults> = flow {
        emit(userDataSource.loadConsultationResults(id))
    }

    override fun getConsultationPdfFromServer(id: Long): Flow<DocumentPdf> = flow {
        val serverDocument: Document = userDataSource.loadConsultationPdfFromServer(id)
        // Falls back to a random UUID when the server name is null, empty or whitespace. For
        // example, "report" becomes "report.pdf", and a blank name becomes "<random uuid>.pdf".
        val fileName: String = with(StringBuilder()) {
            if (!serverDocument.fileName.isNullOrBlank()) {
                append(serverDocument.fileName)
            } else {
                append(UUID.randomUUID())
            }
            append(".pdf")
        }.toString()
        // A missing body becomes an empty string because DocumentPdf is built from a non-null
        // value.
        val pdfBase64: String = serverDocument.pdfBase64 ?: ""
        emit(DocumentPdf(fileName, pdfBase64))
    }

    override fun getConsultationMainScreenCard(): Flow<List<ConsultationCard>> = flow {
        // The with block only re-emits the loaded list, so the cards reach the collector
        // unchanged.
        with(userDataSource.loadConsultationMainScreenCard()) {
            emit(this@with)
        }
    }

    override fun setConsultationCard(orderId: Long): Flow<Boolean> = flow {
        emit(userDataSource.setConsultationCard(orderId))
    }

    // userFiles

    override fun loadFilesFromServer(): Flow<List<FileMetadata>> = flow {
        emit(userDataSource.loadFilesFromServer())
    }

    override fun loadFileFromServer(fileId: Long): Flow<FileMetadata> = flow {
        emit(userDataSource.loadFileFromServer(fileId))
    }

    override fun loadFileTypesFromServer(): Flow<List<FileType>> = flow {
        emit(userDataSource.loadFileTypesFromServer())
    }

    override fun editFile(fileId: Long, title: String, fileType: FileType): Flow<Boolean> = flow {
        emit(userDataSource.editFile(fileId, title, fileType))
    }

    override fun saveBasketFiles(list: List<FileModel>): Flow<Boolean> = flow {
        emit(userDataSource.saveBasketFiles(list))
    }

    override fun deleteFile(id: Long): Flow<Boolean> = flow {
        emit(userDataSource.deleteFile(id))
    }


    // push
    override fun loadedNotifications(): Flow<List<Notification>> = flow {
        val notificationList: List<Notification> = userDataSource.loadNotificationsFromServer()
        // Runs before the emit below. Subscribers to onNotificationsExistenceChanged must
        // therefore receive the signal before this collector gets the list, and a slow subscriber
        // delays it.
        checkForNewNotifications(notificationList)
        emit(notificationList)
    }


    override fun notificationsAsRead(ids: List<Long>): Flow<Boolean> = flow {
        emit(userDataSource.markNotificationsAsRead(ids))
    }

    /**
     * Emits true only when the list holds at least one unread notification. An empty list, or one
     * where every item is read, sends nothing.
     */
    private suspend fun checkForNewNotifications(notificationsList: List<Notification>) =
        notificationsList.firstOrNull { !it.isRead }?.let {
            // The matched item is unread, so the value sent is always true.
            _onNotificationsExistenceChanged.emit(!it.isRead)
        }

    override fun getReviews(): Flow<List<Review>> = flow {
        emit(userDataSource.getReviews())
    }

    override fun closeReview(orderId: Long): Flow<Boolean> = flow {
        emit(userDataSource.closeReview(orderId))
    }

    override fun setAssistantRate(
        orderId: Long,
        doctorId: String,
        estimate: Int,
        review: String?
    ): Flow<Boolean> = flow {
        emit(userDataSource.setAssistantRate(orderId, doctorId, estimate, review))
    }

    /**
     * A getter rather than a stored flow, so each property read builds a new flow. Each collection
     * of it issues a fresh request.
     */
    override val scheduledConsultations: Flow<List<Consultation>> get() = flow {
        emit(userDataSource.loadedScheduledConsultations())
    }

    override fun getFinishedConsultations(): Flow<List<Consultation>> = flow {
        emit(userDataSource.loadedFinishedConsultations())
    }

    /**
     * The file ids are forwarded unchanged, so an empty list is passed through as is.
     */
    override fun requestSecondOpinion(emcId: Long, description: String, file: List<Long>): Flow<Boolean> = flow {
        emit(userDataSource.requestSecondOpinion(emcId, description, file))
    }
}
