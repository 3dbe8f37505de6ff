/*
 * Declares the domain contract for user data: profile, reviews, consultations, files and
 * notifications. Each read or write is exposed as a Flow, so results arrive only when a caller
 * collects it, and write operations report their outcome as a Boolean. Four shared flows act as
 * event channels that screens can observe, and the interface also carries the Disposable contract.
 */
package ru.velnevan.domain.interactor.user

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.base.coroutine.Disposable
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.data.api.network.models.DocumentPdf
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.Review

interface UserInteractor : Disposable {

    /**
     * Typed as a read-only SharedFlow, so subscribers can observe whether notifications exist but
     * cannot emit into it.
     */
    val onNotificationsExistenceChanged: SharedFlow<Boolean>
    /**
     * Unlike the flow above, this one and the next two are typed as MutableSharedFlow, so any
     * holder of the interface can both emit and collect these events.
     */
    val onFileChangedSharedFlow: MutableSharedFlow<Long>
    val onReviewSharedFlow: MutableSharedFlow<String>
    val onChangeAppointmentState: MutableSharedFlow<Unit>

    fun getUserProfile(): Flow<Profile>
    fun getReviews(): Flow<List<Review>>
    fun getConsultationMainScreenCard(): Flow<List<ConsultationCard>>
    val scheduledConsultations: Flow<List<Consultation>>
    fun getFinishedConsultations(): Flow<List<Consultation>>
    fun getProfileFields(): Flow<List<ProfileField>>

    fun anonymousAuthorization(): Flow<Boolean>
    fun loadedNotifications(): Flow<List<Notification>>
    fun saveEmail(email: String): Flow<Boolean>
    fun saveUpdates(profileMap: Map<String, String>): Flow<Boolean>
    fun requestSecondOpinion(id: Long, description: String, files: List<Long>): Flow<Boolean>
    /**
     * Both filters default to null, so callers may omit either one or both.
     */
    fun getConsultations(
        type: ConsultationParam? = null,
        medcardId: Long? = null
    ): Flow<List<Consultation>>

    fun getConsultationDetails(id: Long): Flow<ConsultationDetails>
    fun getConsultationResults(id: Long): Flow<ConsultationResults>
    fun getConsultationPdfFromServer(id: Long): Flow<DocumentPdf>
    fun setConsultationCard(id: Long): Flow<Boolean>
    fun loadFilesFromServer(): Flow<List<FileMetadata>>
    fun loadFileFromServer(fileId: Long): Flow<FileMetadata>
    fun loadFileTypesFromServer(): Flow<List<FileType>>
    /**
     * Takes whole FileModel objects, while editFile, deleteFile and sendMyFiles identify files by
     * their numeric ids.
     */
    fun saveBasketFiles(files: List<FileModel>): Flow<Boolean>
    fun editFile(id: Long, name: String, type: FileType): Flow<Boolean>
    fun deleteFile(id: Long): Flow<Boolean>
    fun sendMyFiles(orderId: Long, filesIds: List<Long>): Flow<Boolean>
    /**
     * reviewExperience is nullable but has no default, so callers must pass null explicitly to
     * leave it out.
     */
    fun sendUserReview(
        orderId: Long,
        stars: Int,
        comment: String,
        reviewExperience: Int?
    ): Flow<Boolean>

    /**
     * comment defaults to null, so a rating can be sent with stars alone; doctorId is a String
     * here, while the other ids in this interface are Long.
     */
    fun setAssistantRate(
        orderId: Long,
        doctorId: String,
        stars: Int,
        comment: String? = null
    ): Flow<Boolean>

    fun closeReview(orderId: Long): Flow<Boolean>
    /**
     * Takes a list, so several notifications can be marked as read in one call.
     */
    fun notificationsAsRead(notifyIds: List<Long>): Flow<Boolean>
}
