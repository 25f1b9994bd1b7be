/*
 * No-op ISaveStrategy: restore always returns an empty immutable list, and save and clean ignore
 * their calls, so nothing persists.
 */
package com.gallavio.sapi.fake;

import com.gallavio.sapi.ISaveStrategy;

import java.util.Collections;
import java.util.List;

public class FakeSaveStrategy implements ISaveStrategy {

    @Override
    public List<String> restore() {
        return Collections.emptyList();
    }

    @Override
    public void clean() {

    }

    @Override
    public void save(List<String> list) {

    }
}
