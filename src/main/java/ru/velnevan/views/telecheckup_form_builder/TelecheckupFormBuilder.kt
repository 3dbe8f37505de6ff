/*
 * Turns a list of form questions into a single view group, given whether the form is complete.
 */
package ru.velnevan.views.telecheckup_form_builder

import android.content.Context
import ru.velnevan.views.telecheckup.FormViewGroup

interface TelecheckupFormBuilder {
    fun build(
        context: Context,
        items: List<FormItem>,
        complete: Boolean,
    ): FormViewGroup
}
