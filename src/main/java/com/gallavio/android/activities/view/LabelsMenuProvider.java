/*
 * Builds the overflow and action menus for one label, both as an activity options menu and as a
 * per-row menu shown through an action-menu presenter. The label's origin and type pick which menu
 * resources get inflated, and the result is then adjusted: titles are localised against the label
 * type, and some items are shown or hidden depending on whether collaborative labels are enabled
 * and on the label's sharing state. Taps in the row menu are routed to the CommonLabelActions
 * controller, or to the members screen. The label given to the constructor drives origin checks
 * and row actions for the life of the provider.
 */
package com.gallavio.android.activities.view;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PublicActionMenuPresenter;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.CommonLabelActions;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.CollaborativeLabelsManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class LabelsMenuProvider {

    private static final String TAG_LOG = LabelsMenuProvider.class.getSimpleName();

    /**
     * Parallel to LABEL_MENU_ITEM_TITLES: the id at index i gets the localisation key at the same
     * index, so both arrays must keep the same length and order.
     */
    private static final int[] LABEL_MENU_ITEMS = {
            R.id.menu_label_rename,
            R.id.menu_label_delete,
            R.id.menu_label_remove_share
    };

    private static final String[] LABEL_MENU_ITEM_TITLES = {
            "label_view_menu_rename",
            "label_view_menu_delete",
            "label_menu_remove_share"
    };

    private Context context;
    private final Label label;
    private CommonLabelActions commonLabelActionsController;
    private boolean isLabelSharingAvailable;

    /**
     * The context must be an Activity if inflateActivityMenu is used, because its inflater comes
     * from the Activity cast; a null controller leaves row menus without a click handler.
     */
    public LabelsMenuProvider(Context context,
                              Label label,
                              CommonLabelActions commonLabelActionsController,
                              boolean isLabelSharingAvailable) {
        this.context = context;
        this.label = label;
        this.commonLabelActionsController = commonLabelActionsController;
        this.isLabelSharingAvailable = isLabelSharingAvailable;
    }


    /**
     * Menu resources and titles are chosen from the type of the label passed here. Origin and
     * sharing visibility come from the label held by the provider. The play-montage item is
     * removed after inflation, so it never shows in this menu even for gallery labels.
     */
    public void inflateActivityMenu(Menu menu, Label label) {
        if (label == null) {
            return;
        }
        menuInflate(getMenuOptions(label.getLabelType()), menu, getMenuActivityInflater());

        updateMenuItemsAccordingly(menu, label.getLabelType());

        //Play Montage item does not apply on labels opened from activities
        menu.removeItem(R.id.menu_label_play_montage);
    }

    /**
     * Titles are set only for the item ids in LABEL_MENU_ITEMS that were actually inflated; each
     * key is resolved with the label type as suffix, so rename, delete and remove-share read
     * differently per type.
     */
    private void updateMenuItemsAccordingly(Menu menu, String labelType) {
        Localization localization = Controller.getInstance().getLocalization();
        for (int i = 0; i < LABEL_MENU_ITEMS.length; i++) {
            MenuItem item = menu.findItem(LABEL_MENU_ITEMS[i]);
            if (item != null) {
                item.setTitle(localization.getLanguageWithSuffixes(LABEL_MENU_ITEM_TITLES[i], labelType));
            }
        }
        updateCollaborativeLabelMenu(menu);
        updateAddItemsForJoinedLabel(menu);
        updateRemoveShareMenu(menu);
    }

    /**
     * A DEFAULT-origin label shows "view members" only once it has been shared, while any other
     * origin shows it only when it is SHARED. For example, a DEFAULT label that was shared, with
     * collaborative labels enabled, shows the item; the same label with the feature off hides it.
     */
    private void updateCollaborativeLabelMenu(Menu menu) {
        boolean shouldVisible;
        boolean collaborativeLabelEnabled =
                CollaborativeLabelsManager.isCollaborativeLabelEnabled();

        if (label.getOrigin().equals(Labels.Origin.DEFAULT.toString())) {
            shouldVisible = collaborativeLabelEnabled && label.haveBeenShared();
        } else {
            shouldVisible = collaborativeLabelEnabled && label.getOrigin().equals(Labels.Origin.SHARED.toString());
        }

        MenuItem item = menu.findItem(R.id.menu_label_view_members);
        if (item != null) {
            item.setVisible(shouldVisible);
        }
    }

    /**
     * Only joined (SHARED-origin) labels are touched here; "add to" stays visible for them only
     * when the feature is on and the label is collaborative, and other origins keep whatever the
     * menu resource declares.
     */
    private void updateAddItemsForJoinedLabel(Menu menu) {
        if (!label.getOrigin().equals(Labels.Origin.SHARED.toString())) {
            return;
        }

        boolean showAddTo = CollaborativeLabelsManager.isCollaborativeLabelEnabled() && label.isCollaborative();

        MenuItem item = menu.findItem(R.id.menu_label_addto);
        if (item != null) {
            item.setVisible(showAddTo);
        }

    }

    /**
     * Remove-share is visible only for labels that have been shared while collaborative labels are
     * enabled, whatever their origin.
     */
    private void updateRemoveShareMenu(Menu menu) {
        boolean showRemoveAndShare = CollaborativeLabelsManager.isCollaborativeLabelEnabled() && label.haveBeenShared();

        MenuItem item = menu.findItem(R.id.menu_label_remove_share);
        if (item != null) {
            item.setVisible(showRemoveAndShare);
        }
    }

    /**
     * Joined labels get only the joined menu, plus montage for "gallery", and return early, so the
     * shareable and editable menus are never added for them. Otherwise, for a "gallery" label with
     * sharing available, the list is SHAREABLE, MONTAGE_PLAY, CHANGE_COVER, COMMON, inflated in
     * that order. An unlisted type yields only SHAREABLE or an empty list. A null type makes the
     * switch throw, and the catch returns null, which menuInflate skips.
     */
    @NonNull
    private List<LabelMenu> getMenuOptions(String labelType) {
        try {
            List<LabelMenu> menuOptions = new ArrayList<>();
            if (label != null && Labels.Origin.from(label.getOrigin()) == Labels.Origin.SHARED) {
                menuOptions.add(LabelMenu.JOINED_MENU);
                if ("gallery".equals(labelType)) {
                    menuOptions.add(LabelMenu.MONTAGE_PLAY_MENU);
                }
                return menuOptions;
            }

            if (isLabelSharingAvailable) {
                menuOptions.add(LabelMenu.SHAREABLE_MENU);
            }

            switch (labelType) {
                case "gallery":
                    menuOptions.add(LabelMenu.MONTAGE_PLAY_MENU);
                    menuOptions.add(LabelMenu.CHANGE_COVER_MENU);
                    menuOptions.add(LabelMenu.COMMON_MENU);
                    break;
                case "music":
                    menuOptions.add(LabelMenu.COMMON_MENU);
                    break;
                case "docs":
                    menuOptions.add(LabelMenu.COMMON_MENU);
                    break;
            }
            return menuOptions;
        } catch (Exception e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, () -> "Error getting the menu of the label", e);
            }
            return null;
        }
    }

    /**
     * Creates a standalone MenuBuilder wired to the row callback, inflates and adjusts it like the
     * activity menu (keeping the montage item), then attaches a presenter that reserves an
     * overflow slot, is limited to the screen width in pixels and shows at most itemLimit items as
     * actions. The caller uses the returned presenter to display the menu.
     */
    public PublicActionMenuPresenter inflateLabelRowMenu(String labelType, int itemLimit) {
        MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.setCallback(getLabelRowMenuCallback(label));

        PublicActionMenuPresenter actionMenuPresenter = new PublicActionMenuPresenter(context);
        actionMenuPresenter.setReserveOverflow(true);
        actionMenuPresenter.setWidthLimit(context.getResources().getDisplayMetrics().widthPixels, true);
        actionMenuPresenter.setItemLimit(itemLimit);
        MenuInflater menuInflater = getMenuRowInflater();

        menuInflate(getMenuOptions(labelType), menuBuilder, menuInflater);

        updateMenuItemsAccordingly(menuBuilder, labelType);
        menuBuilder.addMenuPresenter(actionMenuPresenter, context);

        return actionMenuPresenter;
    }

    /**
     * Each handled id returns true to mark the selection as consumed; unknown ids return false.
     * The label is captured at build time, so later changes to which label the row shows need a
     * new menu.
     */
    private MenuBuilder.Callback getLabelRowMenuCallback(Label label) {
        if (commonLabelActionsController == null) {
            return null;
        }

        return new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_label_rename:
                        commonLabelActionsController.promptLabelName(label);
                        return true;
                    case R.id.menu_label_delete:
                        commonLabelActionsController.removeLabel(label);
                        return true;
                    case R.id.menu_label_remove_share:
                        commonLabelActionsController.removeShareLabel(label);
                        return true;
                    case R.id.menu_label_addto:
                        commonLabelActionsController.addToLaunchPicker(label);
                        return true;
                    case R.id.menu_label_setcover:
                        commonLabelActionsController.setCoverLaunchPicker(label);
                        return true;
                    case R.id.menu_label_play_montage:
                        commonLabelActionsController.playLabelMontage(label);
                        return true;
                    case R.id.menu_label_get_link:
                        commonLabelActionsController.getLink(label);
                        return true;
                    case R.id.menu_label_view_members:
                        // The members screen receives the label id under the key "EXTRA_LABEL_ID".
                        Map<String, Object> params = new Hashtable<>();
                        params.put("EXTRA_LABEL_ID", label.getId());
                        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.LABEL_MEMBERS_SCREEN_ID, params);
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {
            }
        };
    }

    /**
     * A null option list, from a failure in getMenuOptions, leaves the menu unchanged; each option
     * inflates its resource into the same menu, adding to the items already there.
     */
    private void menuInflate(List<LabelMenu> menuOptions, Menu menu, MenuInflater menuInflater) {
        if (menuOptions == null) {
            return;
        }
        for (LabelMenu menuOption : menuOptions) {
            menuInflater.inflate(menuOption.getMenuId(), menu);
        }
    }

    /**
     * A support inflater works from any Context, unlike the activity inflater below, which throws
     * ClassCastException when the context is not an Activity.
     */
    private MenuInflater getMenuRowInflater() {
        return new SupportMenuInflater(context);
    }

    private MenuInflater getMenuActivityInflater() {
        Activity activity = (Activity) this.context;
        return activity.getMenuInflater();
    }

    /**
     * Maps each menu fragment to its menu resource id; getMenuOptions combines several of them
     * into one menu.
     */
    private enum LabelMenu {
        COMMON_MENU(R.menu.menu_editable_label_view),
        SHAREABLE_MENU(R.menu.menu_editable_shareable_label_view),
        CHANGE_COVER_MENU(R.menu.menu_albums_editable_label_view),
        MONTAGE_PLAY_MENU(R.menu.menu_play_montage_label_view),
        JOINED_MENU(R.menu.menu_joined_label);

        private int menuId;

        LabelMenu(int menuId) {
            this.menuId = menuId;
        }

        public int getMenuId() {
            return menuId;
        }
    }

}
