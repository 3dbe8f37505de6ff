package ru.velnevan.start

import android.os.Parcel
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velnevan.app.R

@RunWith(RobolectricTestRunner::class)
class ShopJobsTest {

    /**
     * The platform call fills a list passed to it; this wrapper returns a fresh one. The
     * FIND_VIEWS_WITH_TEXT search matches any text that contains the string, ignoring case, so
     * callers narrow the result to exact, shown matches.
     */
    private fun View.findViewsWithText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /**
     * Null when there is no top screen, so a comparison with a screen name fails rather than
     * throwing.
     */
    private fun StartedApp.topName() = topScreen()?.javaClass?.simpleName

    /** Whether the top screen shows [text]. */
    private fun StartedApp.shows(text: String) = topScreen()!!.requireView().findViewsWithText(text).any { it.isShown && (it as TextView).text.toString() == text }

    /** Types [text] into the top screen's field [id] as a paste does: one change. */
    private fun StartedApp.pasteOnTop(id: Int, text: String) {
        // Setting the whole text at once lets the field's text watchers see a single change.
        topScreen()!!.requireView().findViewById<TextView>(id).text = text
        settle()
    }

    /** The text of the top screen's view [id]. */
    private fun StartedApp.textOnTop(id: Int) = topScreen()!!.requireView().findViewById<TextView>(id).text.toString()

    /** Job 22: the Shop tab lists the products; a free one is bought for the chosen medcard. */
    @Test
    fun shopTabBuysFreeProductForChosenMedcard() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tShop")
        // The search covers the whole window, not just the top screen, and `single` fails unless
        // exactly one shown view has exactly this text.
        val title = app.activity.window.decorView.findViewsWithText("Консультация терапевта")
            .single { it.isShown && (it as TextView).text.toString() == "Консультация терапевта" }
        // Walks up from the title to the first ancestor that holds a bBuy, so the button clicked
        // is this product's own. If no ancestor has one, the walk ends at the view root and
        // `first` throws.
        val widget = generateSequence(title.parent as View) { it.parent as? View }.first { it.findViewById<View>(R.id.bBuy) != null }
        widget.findViewById<View>(R.id.bBuy).performClick()
        app.settle()
        // Buying a free product first asks which medcards it is for.
        assertEquals("SelectMedcardsForProductScreen", app.topName())
        app.step("tap:sbSelected")
        app.step("tap:bNext")
        app.printScreen("bought")
        // The purchase is stored under products/2/1, and `single` also fails if more than one
        // medcard was recorded.
        val bought = app.backend.readData("products/2/1")!!.asJsonObject
        assertEquals(1L, bought["emcIdList"].asJsonArray.single().asLong)
    }

    /** Job 20: the telecheckup programme in My notes opens on its steps, at the current one. */
    @Test
    fun telecheckupProgrammeOpensOnItsSteps() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tMyNotes")
        app.step("tap:Программа «Сердце»")
        app.printScreen("telecheckup")
        assertEquals("TelecheckupScreen", app.topName())
        val steps = app.topScreen()!!.requireView()
        // Each step title must be shown exactly once; the title is the assertion message, so a
        // failure names the missing step.
        listOf("Анкета", "Исследования", "Консультация").forEach { assertEquals(it, 1, steps.findViewsWithText(it).count { v -> v.isShown && (v as TextView).text.toString() == it }) }
    }

    /** Job 19: the laboratory link, delivered to the running app, opens the analysis groups for the chosen medcard. */
    @Test
    fun laboratoryLinkOpensAnalysisGroupsForChosenMedcard() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("link:near://laboratory")
        app.printScreen("laboratory link")
        app.step("tap:Анна Иванова")
        app.printScreen("analysis groups")
        assertEquals("GroupsAnalyzesScreen", app.topName())
        // This count is of shown views containing "Биохимия", not exact matches.
        assertEquals(1, app.topScreen()!!.requireView().findViewsWithText("Биохимия").count { it.isShown })
    }

    /**
     * Job 19: from the home card the analyses go into the basket, a laboratory is chosen, the basket is
     * paid and the order opens from My notes.
     */
    @Test
    fun analysesIntoBasketArePaidAndTheOrderOpens() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:Анализы") // the card's dr://laboratory link comes back to the app as near://laboratory
        app.step("tap:Анна Иванова")
        app.step("tap:Общий анализ крови")
        app.step("tap:tvAddBasket")
        app.step("tap:bBasket")
        // The basket holds one analysis, so its total is that analysis' 450 ₽, the same sum
        // checked on the stored order below.
        assertEquals("450 ₽", app.textOnTop(R.id.tvPrice))
        app.step("tap:tvSelectLab")
        app.step("tap:Списком") // the screen opens on the map
        app.step("tap:Лаборатория на Тверской")
        assertEquals("SelectBankCardScreen", app.topName())
        app.step("tap:bNext")
        app.step("tap:bCreateOrderYes")
        app.step("tap:bBookResultsClose")
        app.step("tap:ЛАБОРАТОРИЯ НА ТВЕРСКОЙ")
        app.printScreen("analyses order")
        assertEquals("AnalyzesOrderScreen", app.topName())
        assertTrue(app.shows("Общий анализ крови с лейкоформулой"))
        // The paid basket becomes order 9001 at the basket's price, and the basket is left with no
        // items.
        val order = app.backend.readData("analyzes/order/9001")!!.asJsonObject
        assertEquals(450, order["price"].asInt)
        assertEquals(0, app.backend.readData("analyzes/basket")!!.asJsonObject["items"].asJsonArray.size())
    }

    /** Job 20: the programme's questionnaire, answered, is done and the programme moves on to its research. */
    @Test
    fun answeredQuestionnaireMovesTheProgrammeOn() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tMyNotes")
        app.step("tap:Программа «Сердце»")
        app.step("tap:bAction")
        assertEquals("TelecheckupFormScreen", app.topName())
        app.step("tap:Иногда")
        app.step("tap:bSend")
        app.printScreen("questionnaire sent")
        assertEquals("TelecheckupScreen", app.topName())
        assertTrue(app.shows("Холестерин общий"))
        // The chosen answer is stored for question 1101 of step 11, as a one-element array.
        assertEquals("Иногда", app.backend.readData("telecheckups/steps/11/answers")!!.asJsonObject["1101"].asJsonArray.single().asString)
        val steps = app.backend.readData("telecheckup/1/steps")!!.asJsonArray.map { it.asJsonObject["completeStatus"].asString }
        // The questionnaire is done, the research is now current and the consultation is still
        // ahead.
        assertEquals(listOf("complete", "current", "next"), steps)
    }

    /**
     * Job 20: the research's laboratory is chosen from the list, then the consultation is ordered from the
     * step's doctor's card, for a slot and a way of contact; each done step moves the programme on, to its end.
     */
    @Test
    fun researchLaboratoryAndConsultationFinishTheProgramme() = StartedApp.launch().use { app ->
        app.logIn()
        // Answers the questionnaire as in the previous test, so the programme stands at its
        // research step.
        listOf("tap:tMyNotes", "tap:Программа «Сердце»", "tap:bAction", "tap:Иногда", "tap:bSend").forEach(app::step)
        app.step("tap:Выбрать лабораторию")
        app.step("tap:Списком")
        app.step("tap:Лаборатория на Арбате")
        app.step("tap:bSelect")
        assertEquals("TelecheckupScreen", app.topName())
        // The laboratory chosen from the list is stored for step 12 with id 2.
        assertEquals(2L, app.backend.readData("telecheckups/steps/12/laboratory")!!.asJsonObject["id"].asLong)
        // A lambda, so each call reads the backend afresh: once after the laboratory, once after
        // the consultation.
        val steps = { app.backend.readData("telecheckup/1/steps")!!.asJsonArray.map { it.asJsonObject["completeStatus"].asString } }
        assertEquals(listOf("complete", "complete", "current"), steps())
        app.step("tap:Выбрать врача")
        app.step("tap:vgIconWrapper")
        assertEquals("DoctorScreen", app.topName())
        app.step("tap:bSelectOnlineTime")
        app.tapTomorrow()
        app.step("tap:09:00")
        app.step("tap:bSelectTime")
        // Choosing a tomorrow 09:00 slot leads to the order confirmation, where the contact way is
        // picked.
        assertEquals("ConfirmCreateOrderPopup", app.topName())
        app.step("tap:Видеозвонок")
        app.step("tap:bCreateOrderYes")
        assertTrue(app.shows("Заказ оформлен"))
        app.step("tap:bBookResultsClose")
        app.step("tap:Программа «Сердце»")
        app.printScreen("consultation ordered")
        assertTrue(app.shows("Кардиолог, Соколова Мария Андреевна"))
        assertEquals(listOf("complete", "complete", "complete"), steps())
        assertEquals("complete", app.backend.readData("telecheckups")!!.asJsonArray.single().asJsonObject["completeStatus"].asString)
        // The way picked, "Видеозвонок", is stored on order 7113 as "video".
        assertEquals("video", app.backend.readData("orders/7113/communication")!!.asString)
    }

    /** Job 22: a paid product from its card, for a medcard, with a promo code that lowers the price, paid by the bank card. */
    @Test
    fun paidProductIsBoughtWithPromoCode() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tShop")
        app.step("tap:Телечекап «Здоровое сердце»")
        assertEquals("ProductCardScreen", app.topName())
        app.step("tap:bBuy")
        app.step("tap:sbSelected")
        app.step("tap:bNext")
        // The price before any code is the product's full 4 900 ₽.
        assertEquals("4 900 ₽", app.textOnTop(R.id.tvPrice))
        app.step("tap:bEnterPromoCode")
        app.pasteOnTop(R.id.etText, "SERDCE20")
        app.step("tap:bAccept")
        // The code takes a fifth off: 4 900 × 0.8 = 3 920, and the full price stays visible as the
        // old price.
        assertEquals("3 920 ₽", app.textOnTop(R.id.tvPrice))
        assertEquals("4 900 ₽", app.textOnTop(R.id.tvOldPrice))
        app.step("tap:bNext")
        assertEquals("ProductBoughtPopup", app.topName())
        // the popup's product (with its badge and prices) is parcelled when the app goes to the background
        Parcel.obtain().apply { app.topScreen()!!.requireArguments().writeToParcel(this, 0) }.recycle()
        val bought = app.backend.readData("products/1/1")!!.asJsonObject
        // The stored purchase keeps the lowered price, the code and bank card 71.
        assertEquals(3920f, bought["priceData"].asJsonObject["price"].asFloat)
        assertEquals("SERDCE20", bought["promoCode"].asString)
        assertEquals(71L, bought["bankCardId"].asLong)
    }

    /** Job 22: a code the shop doesn't know is refused with the stand-in's reason, and the price stays. */
    @Test
    fun unknownPromoCodeIsRefused() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:tShop")
        app.step("tap:Телечекап «Здоровое сердце»")
        app.step("tap:bBuy")
        app.step("tap:sbSelected")
        app.step("tap:bNext")
        app.step("tap:bEnterPromoCode")
        app.pasteOnTop(R.id.etText, "NOPE")
        // Only the paste runs here; no bAccept tap is needed for the refusal to show.
        assertEquals("Промокод не найден или не подходит к этому товару", app.textOnTop(R.id.tvError))
        // The refused code leaves the accept button disabled.
        assertFalse(app.topScreen()!!.requireView().findViewById<View>(R.id.bAccept).isEnabled)
        app.step("tap:bBack")
        assertEquals("SelectBankCardScreen", app.topName())
        // Going back leaves the price at the full 4 900 ₽.
        assertEquals("4 900 ₽", app.textOnTop(R.id.tvPrice))
    }

    /** Job 22: a product is activated by its code from the home screen, and the profile's products show it and open it. */
    @Test
    fun productIsActivatedByCode() = StartedApp.launch().use { app ->
        app.logIn()
        app.step("tap:Ввести промокод")
        assertEquals("ActivateProductScreen", app.topName())
        app.pasteOnTop(R.id.etText, "HEART2026")
        app.step("tap:bNext")
        // The code is recorded as used exactly once, and the user's products become exactly one,
        // with id 1.
        assertEquals("HEART2026", app.backend.readData("promocode/used")!!.asJsonArray.single().asString)
        assertEquals(1L, app.backend.readData("products")!!.asJsonArray.single().asJsonObject["id"].asLong)
        app.step("tap:tProfile")
        val products = app.topScreen()!!.requireView().findViewById<View>(R.id.rvProductList)
        val title = products.findViewsWithText("Телечекап «Здоровое сердце»").single { it.isShown }
        // Clicks the nearest clickable ancestor of the product's title, the row that opens the
        // product.
        generateSequence(title) { it.parent as? View }.first { it.isClickable }.performClick()
        app.settle()
        app.printScreen("activated product")
        assertEquals("ProductScreen", app.topName())
        assertTrue(app.shows("Телечекап «Здоровое сердце»"))
    }
}
