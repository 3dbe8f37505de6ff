/*
 * Tests BankDataSourceImpl over real HTTP: a Retrofit BankApi with Gson talks to a MockWebServer
 * on loopback. The server starts when the test instance is built and shuts down after each test.
 * Queued responses are served in order, so each enqueue must come before the call that uses it.
 */
package ru.velnevan.data.api.network.api.bank

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.velnevan.data.api.doc.utils.toErrorResponse

class BankDataSourceImplTest {

    private val server = MockWebServer().apply { start() }

    private val dataSource: BankDataSource = BankDataSourceImpl(
        Retrofit.Builder()
            .baseUrl(server.url("/api/v1/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BankApi::class.java)
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun cardsOnSuccessServerErrorOnRefusal() {
        server.enqueue(
            MockResponse().setBody("""{"success":true,"data":[{"id":7,"cardNumber":"**** 1234","current":true}]}""")
        )
        assertEquals(listOf(7L), dataSource.loadBankCardsFromServer().map { it.id })
        assertEquals("/api/v1/bank/cards", server.takeRequest().path)

        server.enqueue(
            MockResponse().setResponseCode(400)
                .setBody("""{"success":false,"data":{"error":{"code":1038,"message":"No card"}}}""")
        )
        // A 400 reply comes out as an exception whose message is the error body; toErrorResponse
        // parses that text back, giving code 1038 and its message.
        val error = assertThrows(Exception::class.java) { dataSource.loadBankCardsFromServer() }
        val body = error.message.toString().toErrorResponse()
        assertEquals(1038, body?.data?.error?.code)
        assertEquals("No card", body?.data?.error?.message)

        // A 200 reply with success false makes setBankCardCurrent return false instead of
        // throwing.
        server.enqueue(MockResponse().setBody("""{"success":false}"""))
        assertFalse(dataSource.setBankCardCurrent(7))
    }
}
