/*
 * Looks up a label's cover by tuple or by label id, where the id form may return null, and updates
 * covers by id.
 */
package com.gallavio.dal;

import androidx.annotation.Nullable;

import com.gallavio.sapi.models.label.Cover;
import com.gallavio.storage.Tuple;

public interface ICoverRepository {
    @Deprecated
    Cover getCover(Tuple labelAsTuple);
    @Nullable
    Cover getCover(long labelId);

    void updateCover(long coverId, Cover value);
}
