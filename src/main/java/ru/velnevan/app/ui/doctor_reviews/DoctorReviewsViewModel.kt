/*
 * Loads one doctor's reviews and exposes them to the UI as screen state. Construction starts the
 * first load. Each server review is mapped to a widget item and posted as Content, or Error is
 * posted on failure. The state starts as Loading.
 */
package ru.velnevan.app.ui.doctor_reviews

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.DoctorReview
import ru.velnevan.domain.interactor.doctors.DoctorsInteractor
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.doctor_review.DoctorReviewItemWidget

class DoctorReviewsViewModel(
        private val doctorId: Long,
        private val doctorsInteractor: DoctorsInteractor,
        private val doctorReviewToPresModelMapper: DoctorReviewToPresModelMapper
) : ViewModel() {

    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    /**
     * Read-only view for observers; only this class changes the state.
     */
    val screenState = _screenState as LiveData<ScreenState>

    init {
        loadReviews()
    }

    /**
     * Calling this again retries the load, and the previous state stays visible until the new
     * result is posted.
     */
    fun loadReviews() {
        viewModelScope.launch {
            flowHandler(
                    scope = this,
                    flow = doctorsInteractor.getReviewsFromServer(doctorId).map { mapData(it) },
                    onSuccess = {
                        _screenState.postValue(ScreenState.Content(it))
                    },
                    onError = {
                        _screenState.postValue(ScreenState.Error)
                    }
            )
        }
    }

    /**
     * Builds one DoctorReviewItemWidget per review in server order, so an empty review list yields
     * an empty Content.
     */
    private fun mapData(reviews: List<DoctorReview>): List<WidgetItem> = mutableListOf<WidgetItem>().apply {
        reviews.forEach {
            add(DoctorReviewItemWidget(
                    doctorReviewToPresModelMapper.map(it)
            ))
        }
    }
}
