/*
 * Walks the doctor search from the home tab: a specialty, its reception types, the doctors list, a
 * doctor's card with reviews and a certificate, favourites, name search and a clinic's filter. The
 * top-level helpers loggedIn and openSpecialization are internal, so the package's other tests can
 * share them. doctorNames reads the names straight from the visible views of the list.
 * searchDoctors sets the search text and settles. Guests come in through bGuest and users through
 * loggedIn, and favourites are checked both on screen and in the backend's stored data.
 */
package ru.velnevan.start

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.velnevan.app.R
import ru.velnevan.data.api.network.models.ColorCodes
import ru.velnevan.domain.interactor.mobile_palettes.PaletteUtils

/** Logs in and keeps the offered time zone. */
internal fun StartedApp.loggedIn() = apply {
    // apply returns the app, so a step can be chained after the login.
    logIn()
    step("tap:" + tr("timezone.dialog.button.yes"))
}

/** Home tab → the "Терапевт" card → all specializations → [specialization] → its [receptionType] row. */
internal fun StartedApp.openSpecialization(specialization: String = "Терапевт", receptionType: String? = null) {
    // Each tap names an id or a visible text, in the order the screens appear. Leaving one out
    // leaves the next tap without a target.
    step("tap:tSignUp")
    step("tap:Терапевт")
    step("tap:$specialization")
    // Without a reception type, the walk ends on the specialty's details screen.
    receptionType?.let { step("tap:$it") }
}

@RunWith(RobolectricTestRunner::class)
class FindDoctorJobsTest {

    /**
     * This is the top screen's simple class name, or null when no screen is shown.
     */
    private fun StartedApp.screen() = topScreen()?.javaClass?.simpleName

    /** The full names of the doctors the doctors list shows. */
    private fun StartedApp.doctorNames() = topScreen()!!.requireView().findViewById<View>(R.id.rvScreenContent).let { list ->
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // all() collects the list and all of its descendants, depth first. Only views with id
        // tvFullName that are shown count, and each space followed by a line break becomes one
        // space, so a wrapped name equals its one-line form.
        all(list).filter { it.id == R.id.tvFullName && it.isShown }.map { (it as TextView).text.toString().replace(" \n", " ") }
    }

    private fun StartedApp.searchDoctors(text: String) {
        // The field's id comes from the ru.velnevan R class, not the app's R. settle() runs after
        // setText so the list can update before the names are read.
        topScreen()!!.requireView().findViewById<EditText>(ru.velnevan.R.id.etSearchInput).setText(text)
        settle()
    }

    /** Job 9: home tab → specializations → a specialty → its doctors → a doctor's card → reviews and a certificate's photo. */
    @Test
    fun specialtyLeadsToDoctorAndReviews() = StartedApp.launch().use { app ->
        app.loggedIn()
        // The defaults open the Терапевт specialty and stop on its details, with no reception
        // type.
        app.openSpecialization()
        assertEquals("SpecializationDetailsScreen", app.screen())
        assertTrue(app.describe(), "Терапевт помогает при простуде" in app.describe())

        app.step("tap:Онлайн-консультация")
        // The comparison uses an ordered list, so the doctors' order is checked as well as who is
        // listed.
        assertEquals(listOf("Петров Иван Ильич", "Кузнецова Мария Андреевна"), app.doctorNames())

        app.step("tap:vgIconWrapper")
        assertEquals("DoctorScreen", app.screen())
        assertTrue(app.describe().let { "Кандидат медицинских наук" in it && "Диплом врача" in it })
        app.step("tap:vgRating")
        assertEquals("DoctorReviewsScreen", app.screen())
        assertTrue(app.describe().let { "Внимательный врач, всё подробно объяснил." in it && "Спасибо за отзыв!" in it })

        // back returns from the reviews to the doctor's card, where the certificate image is.
        app.step("back")
        app.step("tap:ivCertificateImage")
        assertEquals("ImagePageScreen", app.screen())
    }

    /** Job 9: a guest's name search in a specialty's doctors keeps the doctors whose names match. */
    @Test
    fun nameSearchKeepsMatchingDoctors() = StartedApp.launch().use { app ->
        app.step("tap:bGuest")
        app.openSpecialization(receptionType = "Онлайн-консультация")
        app.searchDoctors("кузн")
        assertEquals(listOf("Кузнецова Мария Андреевна"), app.doctorNames())
    }

    /** Job 9: a search that no name matches empties the list and says no doctors were found. */
    @Test
    fun searchMatchingNoNameSaysSo() = StartedApp.launch().use { app ->
        app.step("tap:bGuest")
        app.openSpecialization(receptionType = "Онлайн-консультация")
        app.searchDoctors("Сидоров")
        assertEquals(emptyList<String>(), app.doctorNames())
        assertTrue(app.describe(), app.tr("doctor.search.empty") in app.describe())
    }

    /** Job 9: a doctor liked on the card is kept by the backend and shown liked on reopening; a second tap removes it. */
    @Test
    fun favouriteDoctorIsKept() = StartedApp.launch().use { app ->
        app.loggedIn()
        app.openSpecialization(receptionType = "Онлайн-консультация")
        app.step("tap:vgIconWrapper")
        app.step("tap:bLike")
        // The backend keeps the liked doctors as an array of ids. After one like, it holds just
        // that doctor's id.
        assertEquals(listOf(21L), app.backend.readData("favorite-doctors")!!.asJsonArray.map { it.asLong })

        // Leaving the card and opening it again shows that the like state comes from data loaded
        // afresh, not from the button that was tapped.
        app.step("tap:bBack")
        app.step("tap:vgIconWrapper")
        val like = app.topScreen()!!.requireView().findViewById<ImageView>(R.id.bLike)
        // A liked doctor's button is tinted with the palette's ACCENT4 colour.
        assertEquals(PaletteUtils.findColor(app.activity, ColorCodes.ACCENT4), ImageViewCompat.getImageTintList(like)!!.defaultColor)
        app.step("tap:bLike")
        // A second tap removes the id and leaves an empty array.
        assertTrue(app.backend.readData("favorite-doctors")!!.asJsonArray.isEmpty)
    }

    /** Job 9: a guest can't keep favourites; the backend's refusal is shown (the snackbar comes from a background thread). */
    @Test
    fun guestFavouriteIsRefusedWithMessage() = StartedApp.launch().use { app ->
        app.step("tap:bGuest")
        app.openSpecialization(receptionType = "Онлайн-консультация")
        app.step("tap:vgIconWrapper")
        app.step("tap:bLike")
        assertTrue(app.describe(), "Войдите в приложение" in app.describe())
        // store is read directly: for a guest, the key must never be created.
        assertEquals(null, app.backend.store["favorite-doctors"])
    }

    /**
     * Job 9: a specialty's clinics as a list (the map page opens, without Google Play services to
     * draw it); a clinic's doctors, narrowed by the filter's degree.
     */
    @Test
    fun clinicDoctorsNarrowedByFilter() = StartedApp.launch().use { app ->
        app.step("tap:bGuest")
        app.openSpecialization(receptionType = "Приём в клинике")
        assertEquals("ClinicsScreen", app.screen())
        val clinics = app.describe()
        // One clinic must be missing, which shows the list is narrowed to this specialty and
        // reception type.
        assertTrue(clinics, "Клиника на Тверской" in clinics && "Клиника на Арбате" in clinics && "Клиника в Химках" !in clinics)
        // The map can't be drawn here, so its Google Play services message becomes part of the
        // screen text.
        assertTrue(clinics, "Google Play services" in clinics)

        app.step("tap:Списком") // the screen opens on the map
        app.step("tap:Клиника на Тверской")
        assertEquals(listOf("Петров Иван Ильич", "Кузнецова Мария Андреевна"), app.doctorNames())
        app.step("tap:bFilter")
        // The filter takes four taps: open the degree choice, pick a degree, confirm it, and apply
        // the filter.
        app.step("tap:bFilterDegree")
        app.step("tap:Кандидат медицинских наук")
        app.step("tap:bConfirm")
        app.step("tap:bApply")
        assertEquals("DoctorsScreen", app.screen())
        assertEquals(listOf("Петров Иван Ильич"), app.doctorNames())
        // The filter badge is visible while a filter is in effect.
        assertEquals(View.VISIBLE, app.topScreen()!!.requireView().findViewById<View>(R.id.vFilterNotification).visibility)
    }
}
