/*
 * Function object returning the localized "app_name" string, looked up again on each invocation.
 */
package com.gallavio.folders

import com.gallavio.client.controller.Controller

internal class DefaultRootFolderNameProvider : () -> String {

    override fun invoke(): String =
        Controller.getInstance().localization.getLanguage("app_name")
}
