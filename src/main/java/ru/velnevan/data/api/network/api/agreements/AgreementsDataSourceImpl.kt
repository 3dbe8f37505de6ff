/*
 * Implements the newsletter contract on top of AgreementsApi. Each Call is wrapped in the
 * inherited executeWithResponse, and its result becomes a plain value or an exception.
 */
package ru.velnevan.data.api.network.api.agreements

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.Newsletter
import ru.velnevan.data.api.network.requests.PostAgreementsAdvertisingRequestBody

class AgreementsDataSourceImpl(private val agreementsApi: AgreementsApi) : AgreementsDataSource, RetrofitDataSource {
    override fun loadNewsletter(): Newsletter {
        // A false success flag and missing data both throw, so a returned Newsletter is never
        // null.
        executeWithResponse { agreementsApi.getAgreementsAdvertising() }.run {
            if (!success) {
                throw Exception()
            }
            return data ?: throw Exception()
        }
    }

    override fun setNewsletter(value: Boolean): Boolean {
        // The Boolean is sent as isEnableAdvertising, and the method returns what checkForSuccess
        // reports, not the stored setting.
        return executeWithResponse {
            agreementsApi.postAgreementsAdvertising(
                PostAgreementsAdvertisingRequestBody(isEnableAdvertising = value)
            )
        }.checkForSuccess()
    }
}
