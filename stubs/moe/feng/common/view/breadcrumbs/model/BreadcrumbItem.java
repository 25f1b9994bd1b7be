// Stand-in for BreadcrumbsView's BreadcrumbItem (moe.feng:BreadcrumbsView, not served).
package moe.feng.common.view.breadcrumbs.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One crumb: the entries that can stand at its place, one of them selected (the first at start).
 */
public class BreadcrumbItem {
    private final List<String> items;
    private int selectedIndex;

    public BreadcrumbItem(List<String> items) {
        if (items == null || items.isEmpty()) {
            throw new IllegalArgumentException("A crumb needs at least one entry");
        }
        this.items = new ArrayList<>(items);
    }

    public List<String> getItems() {
        return items;
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < 0 || selectedIndex >= items.size()) {
            throw new IndexOutOfBoundsException("No entry " + selectedIndex);
        }
        this.selectedIndex = selectedIndex;
    }
}
