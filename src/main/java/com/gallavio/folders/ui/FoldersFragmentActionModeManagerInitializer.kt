/*
 * Reads fragment.localization once per invoke. The fragment's intents and multiselect handlers are
 * reached only when a lambda runs, so they are looked up at click time rather than at build time.
 */
package com.gallavio.folders.ui

import com.gallavio.folders.DismissAllSelections
import com.gallavio.folders.SelectAll

/**
 * Builds a fresh FoldersActionModeManager on each call, wiring every action-mode button to an
 * intent or handler on the fragment.
 */
internal class FoldersFragmentActionModeManagerInitializer(private val fragment: FoldersFragment) : Function0<FoldersActionModeManager> {

    /**
     * As a Function0 it can be passed wherever a no-argument factory is expected. Each call
     * returns a new manager that holds no action mode yet.
     */
    override fun invoke(): FoldersActionModeManager {
        // Lambda order must match the constructor's parameter order; the first and third both emit
        // DismissAllSelections.
        return FoldersActionModeManager(
                fragment.localization,
                { fragment.intents.onNext(DismissAllSelections) },
                { fragment.intents.onNext(SelectAll) },
                { fragment.intents.onNext(DismissAllSelections) },
                { fragment.handleMultiselectShare() },
                { fragment.handleMultiselectDelete() },
                { fragment.handleMultiselectMove() },
                { fragment.handleMultiselectRemove() },
                { fragment.handleMultiselectDownload() },
        )
    }

}
