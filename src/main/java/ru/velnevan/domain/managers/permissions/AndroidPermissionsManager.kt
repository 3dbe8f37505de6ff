/*
 * Contract for checking whether permissions are granted and requesting them, reporting the request
 * code and one grant flag.
 */
package ru.velnevan.domain.managers.permissions

interface AndroidPermissionsManager {

    fun isPermissionsGranted(vararg permissions: String): Boolean
    fun requestPermissions(
        requestCode: Int,
        onPermissionsResultsCallback: (requestCode: Int, grant: Boolean) -> Unit,
        permissions: List<String>
    )
}
