package com.gallavio.permission

/**
 * Each call may show a system dialog; false does not mean denied, only that the answer is not
 * known yet, so callers must check again later.
 */
interface PermissionsRequestI {


    /**
     * Request permission to read the user contacts. Once requested, this method displays a system
     * dialog, asking the user to approve the permission request.
     *
     * @return true in case the user has already granted permission or false if this is the first
     * time the permission is requested and the result is not known yet.
     */
    fun requestContactsPermission(): Boolean

    /**
     * Request permission to read the call log. Once requested, this method displays a system
     * dialog, asking the user to approve the permission request.
     *
     * @return true in case the user has already granted permission or false if this is the first
     * time the permission is requested and the result is not known yet.
     */
    fun requestCallLogPermission(): Boolean

    /**
     * Request permission to read the sms log. Once requested, this method displays a system
     * dialog, asking the user to approve the permission request.
     *
     * @return true in case the user has already granted permission or false if this is the first
     * time the permission is requested and the result is not known yet.
     */
    fun requestSmsPermission(): Boolean

    /**
     * Request permission to access the storage. Once requested, this method displays a system
     * dialog, asking the user to approve the permission request.
     *
     * @return true in case the user has already granted permission or false if this is the first
     * time the permission is requested and the result is not known yet.
     */
    fun requestStoragePermission(): Boolean
}
