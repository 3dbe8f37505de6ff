/*
 * Tests the profile's medical cards and files. A relative's card is made on the form, made current
 * through a link's medcard choice, and then deleted. A form that lacks the address can't be
 * finished. A file is added from a picked image, renamed, viewed and deleted. fill types into the
 * inner field of a titled input, and turn drags a date drum by a whole number of rows. cards and
 * files read the backend's stored lists, so the tests can compare them with what the screens show.
 * MONTHS turns a birth date into the text the form displays.
 */
package ru.velnevan.start

import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R

@RunWith(RobolectricTestRunner::class)
class MedcardFilesJobsTest {

    /**
     * The top screen's root view. The !! and requireView fail when no screen with a view is on
     * top.
     */
    private fun StartedApp.top(): View = topScreen()!!.requireView()

    /**
     * The top screen's simple class name, or null when none is shown.
     */
    private fun StartedApp.topName() = topScreen()?.javaClass?.simpleName

    /** Types [text] into the field of the top screen's [field] (a titled input), as the keyboard does. */
    private fun StartedApp.fill(field: Int, text: String) {
        // The inner etText of the titled view is focused and then filled, and the app settles
        // before the next step.
        top().findViewById<View>(field).findViewById<EditText>(R.id.etText).apply { requestFocus(); setText(text) }
        settle()
    }

    /** Turns a drum of the top popup by [rows] rows (back when negative) with a finger: a row's height each, past the touch slop. */
    private fun StartedApp.turn(drum: Int, rows: Int) {
        val list = top().findViewById<RecyclerView>(drum)
        // Only text rows are kept, so other children don't count. At least two rows must be laid
        // out to measure a row's height.
        val values = (0 until list.childCount).map(list::getChildAt).filter { it is TextView }
        // A row's height is the gap between the tops of the first two rows. A negative rows value
        // gives a positive dy, a downward drag. For example, -11 rows at 40 px each gives dy 440.
        val dy = -rows * (values[1].top - values[0].top)
        // The touch slop is added in dy's direction, because movement inside the slop is not taken
        // as a scroll. For example, dy 440 with a slop of 16 drags 456. When dy is 0, signum is 0
        // and no slop is added.
        step("drag:${list.resources.getResourceEntryName(drum)}@0.5,0.1+0,${dy + Integer.signum(dy) * ViewConfiguration.get(activity).scaledTouchSlop}")
    }

    /** Logs in and keeps the phone's time zone, then opens the profile's medical cards. */
    private fun StartedApp.medcards() = apply {
        logIn()
        listOf("tap:Да", "tap:tProfile", "tap:vgMedcars").forEach(::step)
    }

    /**
     * The list is parsed on every call, so each check sees the backend's current data.
     */
    private fun StartedApp.cards() = backend.readData("medcard")!!.asJsonArray.map { it.asJsonObject }

    private fun StartedApp.files() = backend.readData("user/files")!!.asJsonArray.map { it.asJsonObject }

    /**
     * Job 8: a son's card with a birth date turned on the drum is created and listed; the medcard
     * choice of a link makes it current; opened, it is deleted and no longer listed.
     */
    @Test
    fun relativesCardCreatedMadeCurrentAndDeleted() = StartedApp.launch().use { app ->
        app.medcards().step("tap:ivAddMedcard")
        app.fill(R.id.etSurname, "Иванов")
        app.fill(R.id.etName, "Пётр")
        app.fill(R.id.etAddress, "Москва, ул. Ленина, 1")
        app.step("tap:Дата рождения")
        // Eleven rows back on the years drum, which the checks below read as eleven years before
        // today.
        app.turn(R.id.rvYears, -11)
        app.step("tap:bSave")
        // joda-time's LocalDate prints in ISO form, which is the form the backend's birthday must
        // equal.
        val birthday = LocalDate.now().minusYears(11)
        // monthOfYear counts from 1, so one is taken off to index MONTHS. The day is printed with
        // two digits.
        assertTrue(app.describe(), "${birthday.toString("dd")} ${MONTHS[birthday.monthOfYear - 1]} ${birthday.year}" in app.describe())
        // Each picker is opened and saved at its first value. For the relationship, that first
        // value must be Сын.
        listOf("tap:Пол", "tap:bSave", "tap:Кем приходится", "tap:bSave", "tap:bReady", "tap:bCreateMedcard").forEach(app::step)

        assertEquals("MedcardsScreen", app.topName())
        assertTrue(app.describe(), "Пётр Иванов" in app.describe())
        val created = app.cards().single { it["name"].asString == "Пётр" }
        assertEquals(birthday.toString(), created["birthday"].asString)
        assertEquals("Сын", created["relationship"].asJsonObject["name"].asString)

        // A link to the analyses asks for the card first; choosing it makes it current.
        listOf("back", "link:near://laboratory").forEach(app::step)
        assertEquals("SelectMedcardPopup", app.topName())
        app.step("tap:Пётр Иванов")
        assertEquals("GroupsAnalyzesScreen", app.topName())
        // Exactly one card is current, and it is the new one.
        assertEquals(listOf(created["id"].asLong), app.cards().filter { it["current"].asBoolean }.map { it["id"].asLong })

        app.step("back")
        listOf("tap:vgMedcars", "tap:Пётр Иванов").forEach(app::step)
        assertEquals("MedcardScreen", app.topName())
        listOf("tap:bEdit", "tap:Удалить медкарту").forEach(app::step)
        assertEquals("MedcardsScreen", app.topName())
        assertFalse(app.describe(), "Пётр Иванов" in app.describe())
        assertTrue(app.cards().none { it["id"] == created["id"] })
        // Once the card is deleted, the only current card is the user's own.
        assertEquals(listOf("Анна"), app.cards().filter { it["current"].asBoolean }.map { it["name"].asString })
    }

    /** Job 8: a card form without the address keeps «Готово» off, until the address is typed. */
    @Test
    fun incompleteCardFormIsRefused() = StartedApp.launch().use { app ->
        app.medcards().step("tap:ivAddMedcard")
        app.fill(R.id.etSurname, "Иванов")
        app.fill(R.id.etName, "Пётр")
        listOf("tap:Дата рождения", "tap:bSave", "tap:Пол", "tap:bSave", "tap:Кем приходится", "tap:bSave").forEach(app::step)
        val ready = app.top().findViewById<TextView>(R.id.bReady)
        assertTrue(app.describe(), "Сын" in app.describe())
        // Without the address, bReady stays disabled even after all three pickers are saved.
        assertFalse(ready.isEnabled)

        app.fill(R.id.etAddress, "Москва, ул. Ленина, 1")
        // The same view is checked again, so its enabled state changed in place after the address
        // was typed.
        assertTrue(ready.isEnabled)
    }

    /**
     * Job 24: a picture picked from the gallery is added under a new name, renamed in the editor,
     * shown in the image viewer and deleted there.
     */
    @Test
    fun fileAddedFromPickedImageRenamedShownDeleted() = StartedApp.launch().use { app ->
        app.logIn()
        // pick: hands the image at this path to the gallery choice.
        listOf(
            "tap:Да", "tap:tProfile", "tap:vgFiles", "tap:bAddFile", "tap:Выбрать из галереи",
            "pick:src/test/resources/phone/photo.png",
            "tap:bFileNameEdit", "retype:etInput=Снимок руки", "tap:Сохранить", "tap:Другое", "tap:bConfirm",
        ).forEach(app::step)
        assertEquals("FilesMainScreen", app.topName())
        assertTrue(app.describe(), "Снимок руки.png" in app.describe())
        val file = app.files().single { it["title"].asString == "Снимок руки" }
        // Choosing Другое stores the type code other.
        assertEquals("other", file["type"].asJsonObject["code"].asString)

        listOf(
            "tap:Снимок руки.png", "tap:О файле", "tap:bMore", "tap:Изменить",
            "tap:bFileNameEdit", "retype:etInput=Рентген руки", "tap:Сохранить", "tap:bDone", "back",
        ).forEach(app::step)
        assertTrue(app.describe(), "Рентген руки.png" in app.describe())
        // The backend record keeps the title without the extension shown in the list.
        assertEquals("Рентген руки", app.files().single { it["id"] == file["id"] }["title"].asString)

        // The new file's row (the first) opens the image viewer by its picture, which loads the file from the stand-in.
        app.step("tap:ivImage#1")
        // The image loads asynchronously, so the test waits for the drawable. The safe calls keep
        // the wait from failing while the screen is still changing.
        app.waitFor { (app.topScreen()?.view?.findViewById<ImageView>(R.id.ivImage)?.drawable) != null }
        assertEquals("FileImageScreen", app.topName())
        assertTrue(app.describe(), "Рентген руки" in app.describe())
        assertNotNull(app.top().findViewById<ImageView>(R.id.ivImage).drawable)

        listOf("tap:bDelete", "tap:Да").forEach(app::step)
        // Deleting in the viewer removes the record from the backend.
        assertTrue(app.files().none { it["id"] == file["id"] })
        app.step("tap:vgFiles")
        assertFalse(app.describe(), "Рентген руки" in app.describe())
    }

    private companion object {
        /**
         * Genitive month names, as the form shows them, indexed by month minus one.
         */
        val MONTHS = listOf("января", "февраля", "марта", "апреля", "мая", "июня", "июля", "августа", "сентября", "октября", "ноября", "декабря")
    }
}
