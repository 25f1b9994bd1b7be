package com.gallavio.montage;

import android.content.Context;

import com.gallavio.client.controller.IMontageCurator;
import com.gallavio.functional.Optional;
import com.gallavio.storage.Tuple;

/**
 * The curate method never returns a label, so callers always get an empty Optional.
 */
public class MontageCurator implements IMontageCurator {

    /**
     * The context is accepted but not kept.
     */
    public MontageCurator(Context context) {
    }

    @Override
    public Optional<String> curate(Tuple tuple) {
        // Curation is not supported: no label id is ever found
        return Optional.empty();
    }
}
