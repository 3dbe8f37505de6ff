/*
 * Implements BankDataSource over BankApi and runs each call through executeWithResponse. The card
 * list and the bind data are unwrapped, and either one throws a bare Exception on an unsuccessful
 * response or null data. The three endpoints with empty response bodies return the Boolean from
 * checkForSuccess instead.
 */
package ru.velnevan.data.api.network.api.bank

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.checkForSuccess
import ru.velnevan.data.api.network.models.BankCard
import ru.velnevan.data.api.network.models.BankCardsBind
import ru.velnevan.data.api.network.requests.DeleteBankCardsRequestBody
import ru.velnevan.data.api.network.requests.PostBankCardsCurrentRequestBody

class BankDataSourceImpl(
    private val bankApi: BankApi
) : RetrofitDataSource, BankDataSource {

    override fun loadBankCardsFromServer(): List<BankCard> {
        val response = executeWithResponse { bankApi.getBankCards() }
        if (!response.success) {
            throw Exception()
        }
        // A successful response without data throws instead of yielding an empty list.
        return response.data ?: throw Exception()
    }

    override fun setBankCardCurrent(id: Long): Boolean {
        val response = executeWithResponse { bankApi.postBankCardsCurrent(body = PostBankCardsCurrentRequestBody(id = id)) }
        return checkForSuccess(response)
    }

    override fun getBankCardsBind(): BankCardsBind {
        val response = executeWithResponse { bankApi.getBankCardsBind() }
        if (!response.success) {
            throw Exception()
        }
        return response.data ?: throw Exception()
    }

    /**
     * check-add has no payload, so the Boolean from checkForSuccess is the whole result.
     */
    override fun getBankCardsCheckAdd(): Boolean {
        val response = executeWithResponse { bankApi.getBankCardsCheckAdd() }
        return checkForSuccess(response)
    }

    override fun deleteBankCard(id: Long): Boolean {
        val response = executeWithResponse { bankApi.deleteBankCards(body = DeleteBankCardsRequestBody(id = id)) }
        return checkForSuccess(response)
    }


}
