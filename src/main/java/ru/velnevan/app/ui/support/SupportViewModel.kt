/*
 * Builds the support phone list once, when the view model is constructed, from the phones in the
 * user session and exposes it as LiveData screen state. Each phone becomes a title widget.
 * Clicking that widget asks the activities manager to open the phone app with that number.
 */
package ru.velnevan.app.ui.support

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.app.managers.activities.StartActivitiesManager
import ru.velnevan.data.api.UserSession
import ru.velnevan.data.api.network.models.SupportPhone
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.text_title.TitleItemWidget

class SupportViewModel(
    private val startActivitiesManager: StartActivitiesManager,
    userSession: UserSession,
    private val supportPhoneToPresModelMapper: SupportPhoneToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading, so there is a value before the built list is posted.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState = _screenState as LiveData<ScreenState>

    init {
        val phones = userSession.supportPhones
        val items = mapData(phones)
        // postValue hands the value to the main thread later, so until then observers still
        // receive Loading.
        _screenState.postValue(ScreenState.Content(items))
    }

    private fun mapData(phones: List<SupportPhone>): List<WidgetItem> {
        val items = mutableListOf<WidgetItem>()

        phones.forEachIndexed { index, phone ->
            val isLast = phones.size - 1 == index

            val itemPres = supportPhoneToPresModelMapper.map(phone, isLast)
            // The click reads the clicked item's title, not the captured phone object. A null
            // title opens nothing.
            itemPres.onClick = { item ->
                item.title?.let { onSupportPhoneClicked(phone = it) }
            }
            val item = TitleItemWidget(itemPres)
            items.add(item)
        }

        return items
    }
    
    private fun onSupportPhoneClicked(phone : String) {
        startActivitiesManager.openPhoneApp(phone)
    }
}
