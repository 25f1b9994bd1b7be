// Stand-in for BreadcrumbsView's DefaultBreadcrumbsCallback (moe.feng:BreadcrumbsView, not served).
package moe.feng.common.view.breadcrumbs;

/**
 * Told when the user goes back to a crumb, or picks another entry for a crumb.
 *
 * @param <T> the crumbs' type
 */
public abstract class DefaultBreadcrumbsCallback<T> {

    /**
     * The user tapped an earlier crumb; the crumbs after it are gone.
     */
    public abstract void onNavigateBack(T item, int position);

    /**
     * The user picked another entry for the crumb at position; the crumbs after it are gone.
     */
    public abstract void onNavigateNewLocation(T item, int position);
}
