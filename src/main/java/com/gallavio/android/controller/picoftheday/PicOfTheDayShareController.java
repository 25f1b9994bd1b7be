/*
 * Builds the share submenu for the picture of the day and carries out the share actions its items
 * lead to. setupShareSubmenu clears the submenu, adds a blog entry that stays hidden until an
 * asynchronous lookup finds a blog, adds a family entry only when a family exists, lets
 * ShareSubmenuHelper add its part, then gives every item the listener passed to the constructor.
 * Each public share method first checks connectivity, then asks PicOfTheDayManager to import the
 * picture. When an item id comes back, it hands the id to share-via, link sharing, the family hub
 * or blog posting.
 */
package com.gallavio.android.controller.picoftheday;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.SubMenu;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.ShareSubmenuHelper;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.controller.FamilyHubActionHandler;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.PostToBlogHandler;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.ShareDialogOption;
import com.gallavio.client.controller.picoftheday.PicOfTheDayManager;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.share.intent.ShareVia;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.Vector;

public class PicOfTheDayShareController {

    private final Screen containerScreen;
    private final MenuItem.OnMenuItemClickListener itemClickListener;
    private final Controller controller;
    private final PicOfTheDayManager picOfTheDayManager;
    /**
     * Last known result of the blog lookup. It starts false, so the blog entry stays hidden until
     * a lookup on this instance finds a blog, and it keeps its value across later
     * setupShareSubmenu calls.
     */
    private boolean isBlogEnabled = false;
    private final FamilyHubActionHandler familyHubActionHandler;

    public PicOfTheDayShareController(
            Screen containerScreen,
            MenuItem.OnMenuItemClickListener itemClickListener,
            PicOfTheDayManager picOfTheDayManager,
            Controller controller) {
        this.containerScreen = containerScreen;
        this.itemClickListener = itemClickListener;
        this.controller = controller;
        this.picOfTheDayManager = picOfTheDayManager;
        this.familyHubActionHandler = new FamilyHubActionHandler(controller);
    }

    public void setupShareSubmenu(MenuItem shareMenuItem) {
        // Clearing first keeps repeated calls from stacking duplicate entries. Handlers are
        // attached last so that the loop also covers any items the helper has added.
        shareMenuItem.getSubMenu().clear();
        menuAppendPostToBlog(shareMenuItem.getSubMenu());
        menuAppendPostToFamily(shareMenuItem.getSubMenu());
        // The screen must implement Context, or this cast throws ClassCastException.
        ShareSubmenuHelper.setupShareMenu(shareMenuItem, (Context) containerScreen);
        setupShareSubmenuHandlers(shareMenuItem);
    }

    private void menuAppendPostToBlog(SubMenu subMenu) {
        // The blog entry is always added and then shown or hidden, unlike the family entry, which
        // is added only when a family exists.
        MenuItem blogItem = subMenu.add(0, R.id.menuid_post_to_blog, 0, getPostToBlogHubMenuItemTitle());
        blogItem.setIcon(R.drawable.sidemenu_blog);
        // Applies the last known flag at once; when the server supports blog posts, the lookup
        // below may change it later.
        setBlogMenuVisibility(blogItem);
        if (FeaturesHelper.isFeatureSupported(ServerCaps.Feature.BLOGPOST)) {
            updateBlogMenuVisibility(blogItem);
        }
    }

    private void updateBlogMenuVisibility(MenuItem blogItem) {
        // The result is observed on the main thread because it changes menu visibility; a
        // non-empty blog sets the flag to true and shows the item.
        CompositionRoot.getBlogDomain().getBlog()
                .isEmpty()
                .onErrorReturnItem(true) // treat a failed lookup as "no blog"
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isBlogEmpty -> {
                    isBlogEnabled = !isBlogEmpty;
                    setBlogMenuVisibility(blogItem);
                }, RXUtils.LOG_ERROR);
    }

    private void setBlogMenuVisibility(MenuItem blogItem) {
        blogItem.setVisible(isBlogEnabled);
    }

    protected String getPostToBlogHubMenuItemTitle() {
        return Controller.getInstance().getLocalization().getLanguage("blogpost_post_to_blog");
    }

    protected String getPostToFamilyHubMenuItemTitle() {
        return Controller.getInstance().getLocalization().getLanguage("family_btnPostToFamilyHub");
    }

    private void menuAppendPostToFamily(SubMenu subMenu) {
        if (FamilyHelper.getInstance().familyExists()) {
            MenuItem shareFamilyMenuItem = subMenu.add(0, R.id.menuid_post_to_family, 0, getPostToFamilyHubMenuItemTitle());
            shareFamilyMenuItem.setIcon(R.drawable.ic_action_menu_pin);
        }
    }

    public void shareWithNativeApp() {
        DisplayManager displayManager = controller.getDisplayManager();
        // With no connection, the display manager shows a message and the share stops before any
        // import starts.
        if (!displayManager.isConnectionAvailableOrDisplayMessage()){
            return;
        }
        // The import runs asynchronously; a null id means there is nothing to share, so the
        // callback does nothing.
        picOfTheDayManager.importPicOfTheDayForSharingAsync(itemId -> {
            if (itemId != null) {
                ShareVia.from((Context) containerScreen, controller)
                        .withMultipleResItem(itemId, getGalleryPlugin())
                        .show();
            }
        });
    }

    public void shareWithGetLink() {
        DisplayManager displayManager = controller.getDisplayManager();
        if (!displayManager.isConnectionAvailableOrDisplayMessage()){
            return;
        }

        picOfTheDayManager.importPicOfTheDayForSharingAsync(itemId -> {
            if (itemId != null) {
                // This path takes the UI screen from containerScreen instead of casting
                // containerScreen to Context.
                ShareVia.from(containerScreen.getUiScreen(), controller)
                        .withItemsLink(Collections.singletonList(itemId),
                                getGalleryPlugin())
                        .show();
            }
        });
    }

    public void shareWithFamily() {
        DisplayManager displayManager = controller.getDisplayManager();
        if (!displayManager.isConnectionAvailableOrDisplayMessage()){
            return;
        }
        picOfTheDayManager.importPicOfTheDayForSharingAsync(itemId -> {
            if (itemId != null) {
                handleFamilyShare(itemId);
            }
        });
    }

    public void shareWithBlog() {
        DisplayManager displayManager = controller.getDisplayManager();
        if (!displayManager.isConnectionAvailableOrDisplayMessage()){
            return;
        }
        // Blog posting uses the gallery's refreshable plugin and needs containerScreen to be an
        // Activity, or the cast throws.
        picOfTheDayManager.importPicOfTheDayForSharingAsync(itemId -> {
            if (itemId != null) {
                DisplayManager displayManager1 = controller.getDisplayManager();
                Localization localization = controller.getLocalization();
                RefreshablePlugin refreshablePlugin = controller.getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);

                new PostToBlogHandler(displayManager1, localization)
                        .postItemsToBlog(Collections.singleton(itemId), refreshablePlugin, (Activity) containerScreen);
            }
        });
    }

    private void setupShareSubmenuHandlers(MenuItem item) {
        // Every submenu item, whatever added it, gets the same listener, so that one listener
        // receives clicks from all of them.
        for (int i=0; i < item.getSubMenu().size(); i++) {
            MenuItem submenuItem = item.getSubMenu().getItem(i);
            submenuItem.setOnMenuItemClickListener(itemClickListener);
        }
    }

    /**
     * A null option does nothing. Otherwise the single id is wrapped in a Vector, the share is
     * reported to analytics first, and then the option runs.
     */
    private void handleShareOption(ShareDialogOption shareDialogOption, Long itemId) {
        if (shareDialogOption == null) {
            return;
        }

        Vector<Long> items = new Vector<Long>();
        items.add(itemId);

        reportShareToMonitor(itemId);

        shareDialogOption.onClick(items);
    }

    private void handleFamilyShare(Long itemId){
        // The family-hub post goes to the main looper, so it runs on the UI thread whatever thread
        // the import callback arrives on.
        runActionOnUiThread(() -> {
            Vector<Long> items = new Vector<Long>();
            items.add(itemId);
            familyHubActionHandler.postItemsToFamilyHub(items, getGalleryPlugin(), containerScreen);
        });
    }

    private void runActionOnUiThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private void reportShareToMonitor(Long itemId) {
        // Analytics needs the item's metadata row, and no event is sent when none is found. The
        // "origin" column gives the cloud value, normalized before sending, and the gallery
        // plugin's tag gives the source name.
        Tuple tuple = MediaMetadataUtils.retrieveItemTuple(itemId, this.getGalleryPlugin().getMetadataTable());
        if (tuple==null) {
            return;
        }
        String cloud = tuple.getStringField(tuple.getColIndexOrThrow("origin"));
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getSourceNameExtraValue(getGalleryPlugin().getTag()));
        extras.put(ExtraKey.CLOUD, AnalyticsUtils.Companion.normalizeCloudValue(cloud));
        Analytics.monitor.sendEvent(Event.SHARE, extras);
    }

    private RefreshablePlugin getGalleryPlugin () {
        return controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
    }
}
