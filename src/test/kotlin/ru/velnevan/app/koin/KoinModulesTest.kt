/*
 * Robolectric tests against the Koin container that App starts: one fills the state some screens
 * read when created and then has checkModules build every definition, the other checks that a host
 * set through HostsManager ends up in Retrofit's base URL.
 */
package ru.velnevan.app.koin

import com.google.gson.Gson
import org.joda.time.LocalDate
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.test.check.checkModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import ru.velnevan.app.App
import ru.velnevan.app.android.services.IncomingCallService
import ru.velnevan.app.managers.file.FileManager
import ru.velnevan.app.ui.date_picker.DatePicker
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.FileModel
import ru.velnevan.data.api.network.models.FileType
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.ConsultationDetails
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Product
import ru.velnevan.data.api.network.models.Relationship
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.widgets.make_appointment.AgeGroup

/**
 * The manifest's App starts Koin with KoinModules.getAll(); these tests run on that container.
 */
@RunWith(RobolectricTestRunner::class)
class KoinModulesTest {

    // Robolectric makes a new App for each test in the same process, so Koin must stop in between.
    @After
    fun stopAppKoin() = stopKoin()

    /**
     * Builds every definition; the values the screens hand over through parametersOf are given
     * once per type.
     */
    @Test
    fun everyDefinitionResolves() {
        // No application is named in @Config here; this check makes a run under another
        // application fail with a clear cause before GlobalContext.get(), which throws when Koin
        // was never started.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val koin = GlobalContext.get()
        // Taken from the container, so the JSON below is parsed with the app's own Gson setup.
        val gson = koin.get<Gson>()
        // The add-file screen opens on the file that the files list saved before it.
        koin.get<FileManager>().saveFile(FileModel(File.createTempFile("scan", ".pdf"), FileType(1, "pdf", "PDF")))
        // The call screens open on the consultation that IncomingCallService.starIncoming() loaded.
        val calls = koin.get<IncomingCallService>()
        // The private field is set by reflection; if it is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails before any definition is checked.
        calls.javaClass.getDeclaredField("consultationDetails").apply { isAccessible = true }
            .set(calls, gson.fromJson(
                """{"id":7,"chatId":3,"doctor":{"id":1,"firstName":"Anna"},"clinic":{"name":"Clinic"},"emc":{"id":2},"slot":{"id":5,"slotDate":"2024-03-05"}}""",
                ConsultationDetails::class.java
            ))
        // checkModules creates each definition; where one takes parameters, the instance of the
        // matching type given here is used.
        koin.checkModules {
            // Long, Int and Boolean parameters all get zero or false.
            withInstance(0L)
            withInstance(0)
            withInstance(false)
            withInstance(emptyList<Long>())
            withInstance(Answer())
            withInstance(Clinic(0, "", null, 0f, null, null, "", 0.0, 0.0, false))
            // Built through Gson from JSON rather than a constructor; the JSON supplies the date
            // fields, the price data and the document list.
            withInstance(
                gson.fromJson(
                    """{"dateStart":"2024-03-05","dateFinish":"2024-04-05","priceData":{},"documents":[]}""",
                    Product::class.java
                )
            )
            withInstance(ConfirmCreateOrder())
            withInstance(ConfirmHandling(0, "", "", "", "", ""))
            withInstance(CreateMedcard(birthday = LocalDate(1990, 1, 2), relationship = Relationship(1, "Son", "m")))
            withInstance(DatePicker(LocalDate.now(), LocalDate.now()))
            withInstance(DoctorScreenData(0, 0))
            withInstance(SelectionMode.SINGLE)
            withInstance(PriceSource.ORDER)
            withInstance(SelectMedcardPopup.AgeGroup.ADULT)
            // The first constant is taken, so the test does not depend on AgeGroup's constant
            // names.
            withInstance(AgeGroup.values().first())
            withInstance(TelecheckupStatus.CURRENT)
        }
    }

    /**
     * A run points the app at its backend through HostsManager before the first request; Retrofit,
     * built at that request, then calls https://<that host>/api/v1/.
     */
    @Test
    fun storedHostReachesRetrofit() {
        val koin = GlobalContext.get()
        // The host is stored without scheme or path; Retrofit's base URL adds https and the api/v1
        // path, trailing slash included.
        koin.get<HostsManager>().changeCurrentHost("localhost:8443")

        assertEquals("https://localhost:8443/api/v1/", koin.get<Retrofit>().baseUrl().toString())
    }
}
