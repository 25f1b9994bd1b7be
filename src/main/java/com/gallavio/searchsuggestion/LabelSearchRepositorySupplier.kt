/*
 * Supplies the label search repository by delegating to PlatformFactory on each get call.
 */
package com.gallavio.searchsuggestion

import com.gallavio.functional.Supplier
import com.gallavio.platform.PlatformFactory

class LabelSearchRepositorySupplier : Supplier<ILabelSearchRepository> {
    override fun get(): ILabelSearchRepository {
        return PlatformFactory.getLabelSearchRepository()
    }
}
