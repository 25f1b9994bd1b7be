/*
 * Save strategy that keeps nothing: save discards its input, and restore returns a new empty
 * mutable list each call.
 */
package com.gallavio.sapi;

import java.util.ArrayList;
import java.util.List;

public class SaveToNothingStrategy implements ISaveStrategy {

    @Override
    public void save(List<String> cookies) {
        /* (Do nothing)*/
    }

    @Override
    public List<String> restore() {
        return new ArrayList<>();
    }

    @Override
    public void clean() {

    }
}
