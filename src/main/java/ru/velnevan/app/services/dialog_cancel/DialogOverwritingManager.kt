/*
 * Contract for showing the canceled-consultation dialog for a given order.
 */
package ru.velnevan.app.services.dialog_cancel

interface DialogOverwritingManager {
    fun showDialogOverwriting(orderId: Long)
}
