/*
 * Wraps how many items to import. Integer.MAX_VALUE means all items and 0 means none, and
 * instances are built only through the static factories.
 */
package com.gallavio.client.source.scanner;

public class NumberOfItemToImport {

    public final static int ALL_ITEMS = Integer.MAX_VALUE;
    public final static int NO_ITEMS = 0;

    private int numberOfItemsToImport;

    private NumberOfItemToImport(int numberOfItemsToImport) {
        this.numberOfItemsToImport = numberOfItemsToImport;
    }

    public static NumberOfItemToImport createInstanceForAllItems() {
        return new NumberOfItemToImport(ALL_ITEMS);
    }

    /**
     * The count is not checked, so Integer.MAX_VALUE behaves exactly like all items, 0 like no
     * items, and a negative value is stored as given.
     */
    public static NumberOfItemToImport createInstanceForNumberOfItems(int numberOfItems) {
        return new NumberOfItemToImport(numberOfItems);
    }

    public static NumberOfItemToImport createInstanceForNoItems() {
        return new NumberOfItemToImport(NO_ITEMS);
    }

    public boolean isAllItemToImport() {
        return numberOfItemsToImport == ALL_ITEMS;
    }

    public boolean isNoItemToImport() {
        return numberOfItemsToImport == NO_ITEMS;
    }

    public int getNumberOfItemToImport() {
        return numberOfItemsToImport;
    }

    @Override
    public String toString() {
        // The special values are checked first, so 0 prints "no items" rather than "0 items".
        if(isAllItemToImport()) {
            return "all items";
        }
        if(isNoItemToImport()) {
            return "no items";
        }
        // For example, 5 gives "5 items".
        return String.format("%s items", numberOfItemsToImport);
    }
}
