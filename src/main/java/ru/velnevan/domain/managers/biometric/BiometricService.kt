/*
 * Abstracts showing a biometric prompt and checking whether the device can use one.
 */
package ru.velnevan.domain.managers.biometric

import androidx.biometric.BiometricPrompt

interface BiometricService {
    fun createBiometricPrompt(processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit)
    fun isBiometricAvailable(): Boolean
}
