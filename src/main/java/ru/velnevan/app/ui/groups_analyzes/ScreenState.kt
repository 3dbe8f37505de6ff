/*
 * Represents the groups-of-analyzes screen as exactly one of three states: loaded items, loading,
 * or error.
 */
package ru.velnevan.app.ui.groups_analyzes

import ru.velnevan.widgets.analyzes.groups_analyzes.GroupsAnalyzesItem

sealed class ScreenState {
    class Content(val items: List<GroupsAnalyzesItem>) : ScreenState()
    object Loading : ScreenState()
    object Error : ScreenState()
}
