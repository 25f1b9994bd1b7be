/*
 * Wires the Android lifecycle around FoldersPickerFragment. onCreate reads the configuration and
 * attaches the fragment under TAG_LOG. The options menu adds the confirm action, and both that
 * action and the back press look the fragment up by the same tag, either to ask for its result or
 * to go up a folder. The configuration field must be set in onCreate before the menu is built,
 * because onCreateOptionsMenu reads actionKey from it.
 */
package com.gallavio.folders.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.gallavio.client.controller.Controller
import com.gallavio.ui.common.BasicFragmentActivity
import java.io.Serializable

/**
 * Lets the user browse the folders and pick one (FoldersPickerFragment). The picked FolderPath is
 * returned as "RESULT_PATH" with RESULT_OK; back at the root or up cancels. Title and action
 * labels come from the FolderPickerConfiguration passed as "EXTRA_CONFIGURATION".
 */
class FoldersPickerScreen : BasicFragmentActivity() {

    /**
     * Localization keys of the screen title and of the confirm action.
     */
    class FolderPickerConfiguration(val titleKey: String, val actionKey: String) : Serializable

    /**
     * Resolved through the Controller singleton when the activity object is constructed, before
     * onCreate runs.
     */
    private val localization = Controller.getInstance().localization
    private lateinit var configuration: FolderPickerConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required: a missing value or one of another type makes this cast throw
        // inside onCreate.
        configuration = intent.getSerializableExtra(EXTRA_CONFIGURATION) as FolderPickerConfiguration
        title = localization.getLanguage(configuration.titleKey)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on a first start: after recreation the fragment manager restores the fragment under
        // the same tag, and replacing it would put a new fragment in place of the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, FoldersPickerFragment(), TAG_LOG)
                .commit()
        }
    }

    /**
     * Null while no fragment carries TAG_LOG; callers then get no result and no back handling from
     * it.
     */
    private fun pickerFragment() = supportFragmentManager.findFragmentByTag(TAG_LOG) as FoldersPickerFragment?

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ID_PICK is the id onOptionsItemSelected matches. The label is looked up with
        // actionKey, and SHOW_AS_ACTION_ALWAYS keeps the item in the action bar instead of the
        // overflow menu.
        menu.add(Menu.NONE, MENU_ID_PICK, Menu.NONE, localization.getLanguage(configuration.actionKey))
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        MENU_ID_PICK -> {
            // Nothing is returned before the first folder has been shown.
            pickerFragment()?.getResult()?.let { path ->
                setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_PATH, path))
                finish()
            }
            // The press is consumed either way, so with no result yet the screen simply stays
            // open.
            true
        }
        android.R.id.home -> {
            // Finishing without setResult leaves the result at RESULT_CANCELED, the Android
            // default.
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back goes up one folder; at the root it closes the picker without a result.
        if (pickerFragment()?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_CONFIGURATION = "EXTRA_CONFIGURATION"
        /**
         * Must equal the key FoldersFragmentHandleMoveToFolderResultPath reads.
         */
        const val RESULT_PATH = "RESULT_PATH"
        private const val MENU_ID_PICK = 1
        /**
         * Also serves as the fragment tag, so pickerFragment depends on this value.
         */
        val TAG_LOG: String = FoldersPickerScreen::class.java.simpleName
    }
}
