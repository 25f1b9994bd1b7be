/*
 * Lets adapters report a comparable, printable section for each item position.
 */
package com.gallavio.android.activities.adapter;

public interface SectionItem {
    Section getItemSection(int position);

    interface Section {
        @Override
        boolean equals(Object o);
        @Override
        String toString();
    }
}
