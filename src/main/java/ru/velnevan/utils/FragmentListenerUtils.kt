package ru.velnevan.utils

import androidx.fragment.app.Fragment

object FragmentListenerUtils {

    /**
     * getting parent fragment as callback [listenerClass] or activity, if they're null
     * throws [RuntimeException]
     */
    fun <T> getFragmentListener(fragment: Fragment, listenerClass: Class<T>): T {
        return getFragmentListenerOrNull(fragment, listenerClass)
            ?: throw RuntimeException("$fragment must implement $listenerClass")
    }

    /**
     * getting parent fragment or activity as callback [listenerClass]
     */
    fun <T> getFragmentListenerOrNull(fragment: Fragment, listenerClass: Class<T>): T? {
        // The parent fragment is checked before the activity, so a matching parent wins even when
        // the activity also implements the listener.
        val host = fragment.parentFragment
        val activity = fragment.activity
        return when {
            listenerClass.isInstance(host) -> listenerClass.cast(host)
            listenerClass.isInstance(activity) -> listenerClass.cast(activity)
            else -> null
        }
    }
}
