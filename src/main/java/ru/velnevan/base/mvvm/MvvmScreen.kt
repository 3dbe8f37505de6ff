/*
 * Base for MVVM screens. It makes sure the subclass's view model exists before the view is set up,
 * and lets subclasses observe LiveData for as long as the view lives.
 */
package ru.velnevan.base.mvvm

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ru.velnevan.base.Screen

abstract class MvvmScreen<VM : ViewModel> : Screen {

    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    @MainThread
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before the base onViewCreated so that a lazily built view model exists first.
        viewModel
        super.onViewCreated(view, savedInstanceState)
    }

    @get:MainThread
    protected abstract val viewModel: VM

    /**
     * Observes this live data for as long as the screen's view exists.
     */
    protected fun <T> LiveData<T>.observe(onChanged: (T) -> Unit) = observe(viewLifecycleOwner, onChanged)
}
