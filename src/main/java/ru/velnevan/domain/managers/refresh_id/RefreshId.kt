/*
 * Contract for publishing changed integer ids to subscribers; also disposable.
 */
package ru.velnevan.domain.managers.refresh_id

import kotlinx.coroutines.flow.SharedFlow
import ru.velnevan.base.coroutine.Disposable

interface RefreshId : Disposable {

    var onChangedId: SharedFlow<Int>

    fun refreshId(id: Int)
}
