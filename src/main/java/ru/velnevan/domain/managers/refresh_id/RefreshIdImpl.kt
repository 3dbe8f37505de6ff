/*
 * Publishes each id passed to refreshId on a shared flow, emitting from a coroutine launched in
 * the CoroutineInteractor scope.
 */
package ru.velnevan.domain.managers.refresh_id

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.velnevan.base.coroutine.CoroutineInteractor

class RefreshIdImpl : CoroutineInteractor(), RefreshId {

    private val _onChangedId = MutableSharedFlow<Int>()
    override var onChangedId: SharedFlow<Int> = _onChangedId.asSharedFlow()

    override fun refreshId(id: Int) {

        // The flow keeps no replay, so an id emitted with no active collectors is lost.
        launch {
            _onChangedId.emit(id)
        }
    }
}
