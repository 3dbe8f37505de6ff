/*
 * Declares how call card details are loaded, as a flow of a partner that may be null.
 */
package ru.velnevan.domain.interactor.call_info

import kotlinx.coroutines.flow.Flow
import ru.velnevan.data.api.network.models.CallPartner

interface CallInfoInteractor {
    fun getCallCardInfo(callCardId: Long): Flow<CallPartner?>
}
