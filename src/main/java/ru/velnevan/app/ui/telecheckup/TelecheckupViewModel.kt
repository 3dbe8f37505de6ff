/*
 * Loads the steps of one telecheckup from the interactor's flow, keeps a copy of them and tracks
 * which step is selected. It exposes three LiveData streams: the screen state, the step widget
 * list and the content loader visibility. Step clicks and next/previous navigation change the
 * selection and rebuild both the screen state and the widget list from the stored steps. Each
 * emission of the interactor's step update flow shows the loader and reloads the steps, and the
 * loader is hidden after each successful load.
 */
package ru.velnevan.app.ui.telecheckup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import ru.velnevan.app.services.support_phones.ShowSupportPhonesService
import ru.velnevan.base.coroutine.flowHandler
import ru.velnevan.data.api.network.models.TelecheckupStatus
import ru.velnevan.data.api.network.models.TelecheckupStep
import ru.velnevan.domain.interactor.telecheckup.TelecheckupInteractor
import ru.velnevan.domain.managers.refresh_id.RefreshId
import ru.velnevan.widgets.base.WidgetItem
import ru.velnevan.widgets.telecheckup.step.StepItemWidget

class TelecheckupViewModel(
    private val telecheckupId: Long,
    private val showSupportPhonesService: ShowSupportPhonesService,
    private val telecheckupInteractor: TelecheckupInteractor,
    private val refreshId: RefreshId,
    private val telecheckupStepToPresModelMapper : TelecheckupStepToPresModelMapper
) : ViewModel() {

    /**
     * Starts as Loading; becomes Error when loading fails or returns no steps, and Step or
     * StepUnavailable otherwise.
     */
    private val _screenState = MutableLiveData<ScreenState>(ScreenState.Loading)
    val screenState: LiveData<ScreenState> = _screenState

    private val _refreshSteps = MutableLiveData<List<WidgetItem>>(mutableListOf())
    val refreshSteps: LiveData<List<WidgetItem>> = _refreshSteps

    /**
     * Set to true when a step update arrives and to false after each successful load.
     */
    private val _setContentLoaderVisibility = MutableLiveData<Boolean>()
    val setContentLoaderVisibility: LiveData<Boolean> = _setContentLoaderVisibility

    /**
     * Replaced by the current, last completed or first step once steps load.
     */
    private var selectedStepId: Long = 1
    /**
     * Replaced as a whole on each emission; navigation and the screen state look steps up here by
     * selectedStepId.
     */
    private val loadedSteps = mutableListOf<TelecheckupStep>()

    /**
     * Both coroutines run in viewModelScope, so they are cancelled when the ViewModel is cleared.
     */
    init {
        subscriptionTelecheckUpUpdate()
        loadSteps()
    }

    private fun changeStep(stepId: Long) {
        // Clicking the step that is already selected rebuilds nothing.
        if (selectedStepId == stepId) return
        selectedStepId = stepId
        refreshSelectedStepView()
    }

    fun showSupportPhones() {
        showSupportPhonesService.showSupportPhonesSelector()
    }

    /**
     * Expects the selected step not to be the last one; ScreenState.Step reports that case through
     * lastStep.
     */
    fun showNextStep() {
        val curStepPos = loadedSteps.indexOfFirst { it.id == selectedStepId }
        selectedStepId = loadedSteps[curStepPos + 1].id
        refreshSelectedStepView()
    }

    /**
     * Expects the selected step not to be the first one.
     */
    fun showPrevStep() {
        val curStepPos = loadedSteps.indexOfFirst { it.id == selectedStepId }
        selectedStepId = loadedSteps[curStepPos - 1].id
        refreshSelectedStepView()
    }

    /**
     * Each call launches a new coroutine that collects the flow returned by the interactor.
     */
    fun loadSteps() {
        viewModelScope.launch {
            val steps = telecheckupInteractor.getTelecheckupSteps(telecheckupId)

            flowHandler(
                scope = this,
                flow = steps.map {
                    // Select the current step, otherwise the last completed one, otherwise the first
                    selectedStepId = it.firstOrNull { tit -> tit.completeStatus == TelecheckupStatus.CURRENT }?.id
                        ?: it.lastOrNull { tit -> tit.completeStatus == TelecheckupStatus.COMPLETE }?.id
                                ?: it.firstOrNull()?.id
                                ?: 0
                    // The selection is set above before the list is replaced, because mapData
                    // reads selectedStepId to mark the selected widget.
                    loadedSteps.clear()
                    loadedSteps.addAll(it)
                    mapData(it)
                },
                onSuccess = {
                    _refreshSteps.postValue(it)
                    checkEmptySteps()
                    _setContentLoaderVisibility.postValue(false)
                },
                onError = {
                    _screenState.postValue(ScreenState.Error)
                }
            )
        }
    }

    /**
     * Runs after the widget list is posted; an empty list ends in the Error state instead of a
     * step view.
     */
    private fun checkEmptySteps() {
        if (loadedSteps.isNotEmpty()) {
            refreshSelectedStepView()
        } else {
            _screenState.postValue(ScreenState.Error)
        }
    }

    /**
     * Builds one StepItemWidget per step in list order, passing the index as position and marking
     * only the step whose id equals selectedStepId.
     */
    private fun mapData(steps: List<TelecheckupStep>): List<WidgetItem> {
        val result = mutableListOf<WidgetItem>()

        steps.forEachIndexed { index, step ->
            result.add(
                StepItemWidget(
                    telecheckupStepToPresModelMapper.map(
                        from = step,
                        position = index,
                        selectStep = step.id == selectedStepId
                    ).apply {
                        // For a step with id 3, a tap selects step 3 if it is not already
                        // selected, then calls refreshId with 3 converted to Int.
                        onClick = {
                            changeStep(it.id)
                            refreshId.refreshId(id = it.id.toInt())
                        }
                    }
                )
            )
        }

        return result
    }

    private fun refreshSelectedStepView() {
        // selectedStepId always names a loaded step here: the 0 fallback comes only with an empty
        // list, which checkEmptySteps turns into the error state.
        val pos = loadedSteps.indexOfFirst { it.id == selectedStepId }
        val step = loadedSteps[pos]
        // A step with status NEXT shows its image and disabledText instead of its content.
        if (step.completeStatus == TelecheckupStatus.NEXT) {
            _screenState.postValue(
                ScreenState.StepUnavailable(
                    image = step.imageUrl,
                    title = step.disabledText
                )
            )
        } else {
            _screenState.postValue(
                ScreenState.Step(
                    telecheckupId = telecheckupId,
                    telecheckupStepImage = step.imageUrl,
                    stepId = step.id,
                    type = step.type,
                    stepCompleteStatus = step.completeStatus,
                    lastStep = pos == loadedSteps.size - 1
                )
            )
        }
        // Rebuilding the widgets moves the selection mark to the new selectedStepId.
        _refreshSteps.postValue(mapData(loadedSteps))
    }

    private fun subscriptionTelecheckUpUpdate() {
        viewModelScope.launch {
            // No onError handler is passed here; only successful emissions trigger a reload.
            flowHandler(
                scope = this,
                flow = telecheckupInteractor.onStepSharedFlow,
                onSuccess = {
                    _setContentLoaderVisibility.postValue(true)
                    loadSteps()
                }
            )
        }
    }

}
