/*
 * Builds an action menu from one or more menu resources and shows it in an ActionMenuView, with
 * item selection routed to the given callback.
 */
package com.gallavio.android.adapters;

import android.content.Context;
import android.view.MenuInflater;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.PublicActionMenuPresenter;

public class AdapterUtils {
    /**
     * Items are inflated into the builder, the presenter is registered on the builder and set on
     * the view, and then updateMenuView(true) lays the items out. Passing no menu ids gives an
     * empty menu.
     */
    public static void bindMenu(ActionMenuView menuView, Context context, MenuBuilder.Callback callback, Integer... menuIds) {
        MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(callback);
        PublicActionMenuPresenter presenter = new PublicActionMenuPresenter(context);
        presenter.setReserveOverflow(true);
        // The width limit is the full screen width and the item limit is unbounded, so items that
        // fit are shown as actions, with room reserved for overflow.
        presenter.setWidthLimit(context.getResources().getDisplayMetrics().widthPixels, true);
        presenter.setItemLimit(Integer.MAX_VALUE);
        MenuInflater inflater = new SupportMenuInflater(context);
        for (Integer menuId : menuIds) {
            inflater.inflate(menuId, menuBuilder);
        }
        menuBuilder.addMenuPresenter(presenter, context);
        menuView.setPresenter(presenter);
        presenter.updateMenuView(true);
    }
}
