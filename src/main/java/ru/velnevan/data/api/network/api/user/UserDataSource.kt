/*
 * Declares the user-data operations the rest of the app calls directly, returning models, lists
 * and Booleans instead of Retrofit Calls. The implementing class decides how each call maps onto a
 * request, and what a false result or a thrown error means.
 */
package ru.velnevan.data.api.network.api.user

import ru.velnevan.data.api.network.models.AuthData
import ru.velnevan.data.api.network.models.Consultation
import ru.velnevan.data.api.network.models.ConsultationCard
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.ConsultationParam
import ru.velnevan.data.api.network.models.ConsultationResults
import ru.velnevan.data.api.network.models.Document
import ru.velnevan.data.api.network.models.FileMetadata
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.data.api.network.models.Notification
import ru.velnevan.data.api.network.models.Profile
import ru.velnevan.data.api.network.models.ProfileField
import ru.velnevan.data.api.network.models.Review

interface UserDataSource {
    fun anonymousAuthorization(): Boolean
    /**
     * The refresh is keyed by a String named orderId, and the new AuthData is returned directly.
     */
    fun refreshTokens(orderId: String): AuthData
    fun loadUserProfile(): Profile
    fun loadNotificationsFromServer(): List<Notification>
    fun markNotificationsAsRead(ids: List<Long>): Boolean
    fun loadProfileFields(): List<ProfileField>
    fun saveUpdates(updateFields: Map<String, String>):Boolean
    fun saveEmail(email: String): Boolean
    fun loadFileTypesFromServer(): List<FileType>
    fun loadFilesFromServer(): List<FileMetadata>
    fun loadedFinishedConsultations(): List<Consultation>
    fun loadedScheduledConsultations(): List<Consultation>
    fun deleteFile(id: Long): Boolean
    fun editFile(id: Long, fileName: String, fileType: FileType): Boolean
    fun loadConsultationDetails(id: Long): ConsultationDetails
    fun closeReview(orderId: Long): Boolean
    /**
     * review defaults to null, so a rating can be sent without text. Kotlin does not let
     * overriding implementations restate a default, so this declaration is where it lives.
     */
    fun setAssistantRate(assistantId: Long, assistantUuid: String, rate: Int, review: String? = null): Boolean
    fun getReviews(): List<Review>
    /**
     * likelihood is nullable but has no default, so callers must pass null explicitly when it is
     * absent.
     */
    fun sendUserReview(orderId: Long, rate: Int, review: String, likelihood: Int?):Boolean
    fun loadConsultationResults(id: Long): ConsultationResults
    fun loadConsultationPdfFromServer(id: Long): Document
    fun setConsultationCard(id: Long):Boolean
    fun sendMyFiles(orderId: Long, personalFiles: List<Long>): Boolean
    /**
     * Both arguments default to null, so loadConsultations() with no arguments is valid. The nulls
     * are passed to the implementation, which decides what the missing filters mean.
     */
    fun loadConsultations(orderId: ConsultationParam? = null, emcId: Long? = null): List<Consultation>
    fun loadFileFromServer(id: Long): FileMetadata
    fun loadConsultationMainScreenCard(): List<ConsultationCard>
    fun requestSecondOpinion(emcId: Long, comment: String, files: List<Long>):Boolean
    /**
     * Takes FileModel objects, whereas sendMyFiles and requestSecondOpinion take file ids as Long
     * values.
     */
    fun saveBasketFiles(newUploadedFiles: List<FileModel>):Boolean
}
