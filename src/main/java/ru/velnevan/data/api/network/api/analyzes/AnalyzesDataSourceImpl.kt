/*
 * Implements AnalyzesDataSource by pairing each method with exactly one AnalyzesApi call, run
 * through the inherited executeWithResponse. Every method applies the same rule inside run: a
 * false success flag throws, and missing data throws too, so a returned value is never null. The
 * thrown Exception carries no message, so a caller learns only that the call failed. The class
 * holds nothing but the API, so no state is kept between calls.
 */
package ru.velnevan.data.api.network.api.analyzes

import ru.velnevan.data.api.network.RetrofitDataSource
import ru.velnevan.data.api.network.models.Analysis
import ru.velnevan.data.api.network.models.AnalysisDetails
import ru.velnevan.data.api.network.models.AnalysisGroup
import ru.velnevan.data.api.network.models.AnalysisLaboratory
import ru.velnevan.data.api.network.models.AnalyzesBasket
import ru.velnevan.data.api.network.models.AnalyzesOrder
import ru.velnevan.data.api.network.models.BasketCalculate
import ru.velnevan.data.api.network.models.MapViewPort
import ru.velnevan.data.api.network.requests.AnalyzeRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesBasketCalculateRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentConfirmDataRequestBody
import ru.velnevan.data.api.network.requests.PostAnalyzesPaymentRequestBody

class AnalyzesDataSourceImpl(private val analyzesApi: AnalyzesApi) : AnalyzesDataSource,
    RetrofitDataSource {


    override fun loadedAnalyzesGroups(): List<AnalysisGroup> {
        // Inside run, success and data refer to the wrapped response. Because run is inline, the
        // return exits loadedAnalyzesGroups itself, which is why the function needs no trailing
        // return.
        executeWithResponse { analyzesApi.getAnalyzesGroups() }.run {
            if (!success) {
                throw Exception()
            }
            // The elvis throw covers a response where success is true but data is still null.
            return data ?: throw Exception()
        }
    }

    override fun loadedAnalyzes(groupId: Long): List<Analysis> {
        executeWithResponse { analyzesApi.getAnalyzes(groupId) }.run {
            if (!success) {
                throw Exception()
            }
            return data ?: throw Exception()
        }
    }

    override fun loadedAnalyzesLaboratoriesMap(mapViewPort: MapViewPort?): List<AnalysisLaboratory> {
        // The viewport is split into four strings in the order the API declares them: bottom-right
        // before top-left, latitude before longitude. A null viewport or corner yields nulls,
        // which Retrofit drops from the query.
        executeWithResponse {
            analyzesApi.getAnalyzesLaboratoriesMap(
                mapViewPort?.bottomRightCorner?.lat,
                mapViewPort?.bottomRightCorner?.lng,
                mapViewPort?.topLeftCorner?.lat,
                mapViewPort?.topLeftCorner?.lng
            )
        }.run {
            if (!success) {
                throw Exception()
            }
            return data ?: throw Exception()
        }
    }

    override fun postAnalysisBasket(id: Long): AnalyzesBasket {
        // Adding and removing both send the id in an AnalyzeRequestBody and return the basket
        // carried by the response.
        executeWithResponse { analyzesApi.postAnalyzesBasket(AnalyzeRequestBody(id = id)) }
            .run {
                if (!success) {
                    throw Exception()
                }
                return data ?: throw Exception()
            }
    }

    override fun deleteAnalysisBasket(id: Long): AnalyzesBasket {
        executeWithResponse { analyzesApi.deleteAnalyzesBasket(AnalyzeRequestBody(id = id)) }
            .run {
                if (!success) {
                    throw Exception()
                }
                return data ?: throw Exception()
            }
    }

    override fun loadedAnalyzesBasket(): AnalyzesBasket {
        executeWithResponse { analyzesApi.getAnalyzesBasket() }.run {
            if (!success) {
                throw Exception()
            }
            return data ?: throw Exception()
        }
    }

    override fun loadedAnalyzesBasketShort(): AnalyzesBasket {
        // Maps the short endpoint to the same AnalyzesBasket type as loadedAnalyzesBasket, so
        // callers cannot tell the two results apart by type.
        executeWithResponse { analyzesApi.getAnalyzesBasketShort() }.run {
            if (!success) {
                throw Exception()
            }
            return data ?: throw Exception()
        }
    }

    override fun loadedAnalysisDetails(id: Long): AnalysisDetails {
        executeWithResponse { analyzesApi.getAnalyzesId(id) }.run {
            if (!success) {
                throw Exception()
            }
            return data ?: throw Exception()
        }
    }

    override fun loadedAnalyzesPaymentConfirm(id: Long): AnalyzesOrder {
        // Despite the "loaded" prefix, this sends a POST. The id goes positionally into
        // PostAnalyzesPaymentConfirmDataRequestBody, and the result is an order rather than a
        // confirmation flag.
        executeWithResponse { analyzesApi.postAnalyzesPaymentConfirmData(PostAnalyzesPaymentConfirmDataRequestBody(id)) }
            .run {
                if (!success) {
                    throw Exception()
                }
                return data ?: throw Exception()
            }
    }

    override fun loadedAnalyzesBasketCalculate(id: Long): BasketCalculate {
        // Also a POST: the id is wrapped positionally, and the response data is returned as
        // BasketCalculate.
        executeWithResponse { analyzesApi.postAnalyzesBasketCalculate(PostAnalyzesBasketCalculateRequestBody(id)) }
            .run {
                if (!success) {
                    throw Exception()
                }
                return data ?: throw Exception()
            }
    }

    override fun loadedAnalyzesPayment(id: Long): AnalyzesOrder {
        // Posts the payment request and returns an AnalyzesOrder, the same type
        // loadedAnalyzesOrderId fetches by GET.
        executeWithResponse { analyzesApi.postAnalyzesPayment(PostAnalyzesPaymentRequestBody(id)) }
            .run {
                if (!success) {
                    throw Exception()
                }
                return data ?: throw Exception()
            }
    }

    override fun loadedAnalyzesOrderId(id: Long): AnalyzesOrder {
        // Fetches an existing order by id through analyzes/order/{id}.
        executeWithResponse { analyzesApi.getAnalyzesOrderId(id) }.run {
            if (!success) {
                throw Exception()
            }
            return data ?: throw Exception()
        }
    }
}
