package com.gallavio.permission

/**
 * Read-only permission queries; none of these methods shows a dialog or changes state.
 */
interface PermissionsCheckI {

    /**
     * Check if the user has already granted permission to access the contacts.
     *
     * @return true in case the user has granted permission to read the contacts, false otherwise.
     */
    fun isContactsPermissionGranted(): Boolean

    /**
     * Check if the user has already granted permission to access the call log.
     *
     * @return true in case the user has granted permission to read the call log, false otherwise.
     */
    fun isCallLogPermissionGranted(): Boolean

    /**
     * Check if the user has already granted permission to access the sms log.
     *
     * @return true in case the user has granted permission to read the sms log, false otherwise.
     */
    fun isSmsPermissionGranted(): Boolean

    /**
     * Check if the user has already granted permission to access the storage.
     *
     * @return true in case the user has granted permission to read the storage, false otherwise.
     */
    fun isStoragePermissionGranted(): Boolean
}
