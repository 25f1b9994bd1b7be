/*
 * Adds two entries, share via and get link, to a share item's submenu, each with a localized title
 * and an icon, then tints every submenu icon with one color.
 */
package com.gallavio.android;

import android.content.Context;
import android.view.MenuItem;

import androidx.core.content.res.ResourcesCompat;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;

/**
 * Adding the submenu of share via share options
 */
public class ShareSubmenuHelper {

    /**
     * Private constructor, since the class offers only a static method.
     */
    private ShareSubmenuHelper() {
    }

    public static void setupShareMenu(MenuItem shareItems, Context context) {
        // getSubMenu() must be non-null, so the item has to have a submenu. Both entries go into
        // group 0 at order 0.
        shareItems.getSubMenu().add(0, R.id.menuid_share_via, 0,
                Controller.getInstance().getLocalization().getLanguage("share_via"))
            .setIcon(R.drawable.ic_share_via_email);

        shareItems.getSubMenu().add(0, R.id.menuid_get_link, 0,
                Controller.getInstance().getLocalization().getLanguage("share_get_link"))
            .setIcon(R.drawable.shared_link_icon);

        //Apply tint to menu items
        int shareMenuColor = ResourcesCompat.getColor(context.getResources(),
            R.color.share_submenu_icons_color, null);
        // The loop covers every item in the submenu, including any added before this call, not
        // only the two above.
        for (int i = 0; i < shareItems.getSubMenu().size(); i++) {
            ColorFilters.tintMenuIcon(shareItems.getSubMenu().getItem(i), shareMenuColor);
        }
    }
}
