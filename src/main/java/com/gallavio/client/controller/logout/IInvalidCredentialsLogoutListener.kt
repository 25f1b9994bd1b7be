/*
 * Callback interface with a single hook for a logout caused by invalid credentials.
 */
package com.gallavio.client.controller.logout

interface IInvalidCredentialsLogoutListener {
    fun onInvalidCredentialsLogout()
}
