package ru.velnevan.app.koin

import com.google.gson.Gson
import org.joda.time.LocalDate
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
import ru.velnevan.app.ui.date_picker.DatePicker
import ru.velnevan.app.ui.dialogs.select_item_popup.SelectionMode
import ru.velnevan.app.ui.doctor.DoctorScreenData
import ru.velnevan.app.ui.select_bank_card.PriceSource
import ru.velnevan.app.ui.select_medcard.SelectMedcardPopup
import ru.velnevan.data.api.network.managers.HostsManager
import ru.velnevan.data.api.network.models.Answer
import ru.velnevan.data.api.network.models.Clinic
import ru.velnevan.data.api.network.models.ConfirmCreateOrder
import ru.velnevan.data.api.network.models.ConfirmHandling
import ru.velnevan.data.api.network.models.CreateMedcard
import ru.velnevan.data.api.network.models.Product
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
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val koin = GlobalContext.get()
        val gson = koin.get<Gson>()
        koin.checkModules {
            withInstance(0L)
            withInstance(false)
            withInstance(emptyList<Long>())
            withInstance(Answer())
            withInstance(Clinic(0, "", null, 0f, null, null, "", 0.0, 0.0, false))
            withInstance(
                gson.fromJson(
                    """{"dateStart":"2024-03-05","dateFinish":"2024-04-05","priceData":{},"documents":[]}""",
                    Product::class.java
                )
            )
            withInstance(ConfirmCreateOrder())
            withInstance(ConfirmHandling(0, "", "", "", "", ""))
            withInstance(CreateMedcard())
            withInstance(DatePicker(LocalDate.now(), LocalDate.now()))
            withInstance(DoctorScreenData(0, 0))
            withInstance(SelectionMode.SINGLE)
            withInstance(PriceSource.ORDER)
            withInstance(SelectMedcardPopup.AgeGroup.ADULT)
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
        koin.get<HostsManager>().changeCurrentHost("localhost:8443")

        assertEquals("https://localhost:8443/api/v1/", koin.get<Retrofit>().baseUrl().toString())
    }
}
