/*
 * Popup text data; every field is optional, and a missing phone hides the call icon.
 */
package ru.velnevan.app.ui.call_popup

class CallPresModel(
    val title: String? = null,
    val subTitle: String? = null,
    val description: String? = null,
    val phone: String? = null,
    val buttonText: String? = null
)
