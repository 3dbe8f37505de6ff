/*
 * Loading and Error are singletons; only Content carries the details model.
 */
package ru.velnevan.app.ui.analyses_details

sealed class ScreenState {
    object Loading : ScreenState()
    object Error : ScreenState()
    class Content(val item: AnalysisDetailsPresModel) : ScreenState()
}
