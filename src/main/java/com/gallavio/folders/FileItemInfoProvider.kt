/*
 * Contract for looking up an ItemInfo by file GUID, where the Maybe can complete without a value.
 */
package com.gallavio.folders

import com.gallavio.client.controller.ItemInfo
import io.reactivex.Maybe

interface FileItemInfoProvider {

    fun provide(fileGuid: String): Maybe<ItemInfo>
}
