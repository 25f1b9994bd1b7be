/*
 * Shows one item of a refreshable plugin in a zoomable image view and builds the top-bar or
 * bottom-bar menu of actions on it. Those actions cover favorites, sharing, labels, folders,
 * family hub, blog, saving, deleting, editing and an info panel. The item id, plugin id, label and
 * previewer options all come from the fragment arguments, and most checks re-read the item's
 * metadata tuple on every call. The image is set from outside through setResource; when a neater
 * remote version exists, a background task fetches it after the view is created and then draws it.
 * A lazily created SourceHolderFragmentController holds the favorite state and the
 * network-operation events, and those events drive a thin progress bar between attach and detach.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.fragment.app.FragmentActivity;

import be.basecompany.basecloud.R;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.ActivityResultUtils;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.FavoriteHelper;
import com.gallavio.android.JITTipsController;
import com.gallavio.android.ShareSubmenuHelper;
import com.gallavio.android.activities.view.GallavioSubsamplingScaleImageView;
import com.gallavio.android.cast.MenuCastController;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.AddToLabelHandler;
import com.gallavio.client.controller.Cast;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.DeleteDialogController;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.controller.FamilyHubActionHandler;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.LabelActionsHandler;
import com.gallavio.client.controller.PostToBlogHandler;
import com.gallavio.client.controller.PreviewerOption;
import com.gallavio.client.controller.SaveItemsHandler;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.controller.SourceHolderFragmentController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.ContentResolver;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.LabelsItemInfoFactory;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.ui.Box;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.OpenItemRepresentation;
import com.gallavio.client.ui.OpenItemStateHandler;
import com.gallavio.client.ui.SaveToResultReceiver;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.view.FaceDetectionView;
import com.gallavio.domain.blog.entity.BlogEntity;
import com.gallavio.folders.ui.model.AddToFolderHandler;
import com.gallavio.folders.ui.model.LegacyAddToFolderHandler;
import com.gallavio.folders.ui.model.RemoveFromFolderHandler;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapi.models.metadata.MetadataType;
import com.gallavio.android.photoeditor.PhotoEditorManager;
import com.gallavio.dal.EditPictureFeatureCompat;
import com.gallavio.photoedit.PhotoEditedBusMessage;
import com.gallavio.util.bus.BusService;
import com.gallavio.storage.Tuple;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.itempreviewer.BaseItemPreviewerActivity;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.SerializedExecutor;
import com.gallavio.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/*
 * A fragment that displays a single item together with its options menu.
 */
public class SourceHolderFragment extends BasicFragment
        implements FaceDetectionView, BaseItemPreviewerActivity.ShareMenuHandler {

    private static final String TAG_LOG = SourceHolderFragment.class.getSimpleName();

    /**
     * The menu that holds the favorite entries. It is set by whichever of onCreateOptionsMenu or
     * onCreateBottomOptionsMenu last inflated one. FavoriteHelper uses it together with
     * mIsBottomBarMenuActive to pick the matching item ids, and the share-menu methods act on it.
     */
    protected Menu mMenu;
    protected boolean mIsBottomBarMenuActive; // true when mMenu is the bottom bar menu
    /**
     * Handler bound to the looper of the thread that builds the fragment; it runs mUpdateTask, the
     * delayed write of the favorite flag. mIsTaskAlreadyPosted stays true from posting until that
     * task has run, so at most one write is queued at a time.
     */
    private Handler mItemUpdateHandler;
    private Runnable mUpdateTask;
    private boolean mIsTaskAlreadyPosted;
    /**
     * True from the moment a share entry is selected until another option is chosen or
     * setShareMenuClosedIfNeeded sees the share submenu close.
     */
    private boolean mIsShareMenuOpened;

    /**
     * Argument keys read through getArguments(). SET_ZOOMABLE and SET_RESOURCE_NUMBER are also
     * written by onSaveInstanceState, so parseArguments can read them from either bundle.
     */
    public static final String ITEM_BELONG_TO_LABEL = "itemBelongToLabel";
    public static final String LABEL_ID = "labelId";
    public static final String ITEM_ID = "item_id";
    public static final String SET_ZOOMABLE = "setZoomable";
    public static final String SET_RESOURCE_NUMBER = "setResourceNumber";

    public static final String REFRESHABLE_PLUGIN_ID = "refreshable_plugin_id";
    public static final String ITEM_MEDIA_TYPE = "item_media_type";

    public static final String RESOURCE = "resource";

    protected View infoPanel;

    private boolean networkProgressVisible = false;
    private Disposable networkProgressDisposable;

    private RefreshablePlugin refreshablePlugin;
    /**
     * The image to draw: a String is taken as a URI, and a Box holds an Integer drawable id.
     * onSaveInstanceState keeps only Integer or String values.
     */
    private Object resource = null;
    /**
     * Set by setResource. If it is non-null when onViewCreated runs, a RemoteVersionUpdater
     * fetches it.
     */
    private OpenItemRepresentation.RemoteNeaterVersion remoteNeaterVersion = null;
    private RemoteVersionUpdater remoteVersionUpdater;
    /**
     * Static, so one flag is shared by every instance. RemoteVersionUpdater sets it in
     * onPreExecute and clears it in onPostExecute.
     */
    private static boolean isNeaterVersionDownloading;
    /**
     * In this class it is only parsed from a bundle, saved and logged; it is -1 when the key is
     * absent.
     */
    private int resourceNumber = DEFAULT_RESOURCE_NUMBER;
    public static final int DEFAULT_RESOURCE_NUMBER = -1;

    private GallavioSubsamplingScaleImageView zoomableImageView;
    private ProgressBar progressBar;
    private ProgressBar networkProgressBar;
    private AddToLabelHandler addToLabelHandler;
    private SaveItemsHandler saveHandler;
    private boolean isZoomable;
    private boolean isUiVisible;
    /**
     * Static executor wrapping the AsyncTask thread pool and shared by all instances; every
     * RemoteVersionUpdater runs on it.
     */
    private static SerializedExecutor serializedExecutor = new SerializedExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    /**
     * Only ever set to true, and only once the blog observable in onCreate emits.
     * menuAppendPostToBlog reads it, so the blog entry stays out of the share submenu until then.
     */
    private boolean isBlogEnabled = false;
    /**
     * Follows the edit-feature observable from onCreate. onPrepareMenu shows the edit entry only
     * while this is true.
     */
    private boolean isEditPictureEnabled = false;
    protected JITTipsController jitTipsController;

    protected SourceHolderFragmentController sourceHolderFragmentController;
    /**
     * Request code that onActivityResult compares against to detect a finished edit with a new
     * image.
     */
    public static final int EDIT_PICTURE_REQUEST_CODE = 4;



    /**
     * Creates the favorite-write Handler on the constructing thread's looper, plus the tips
     * controller. The argument reading here matches parseArguments, which setArguments and
     * onCreate also call.
     */
    public SourceHolderFragment() {
        Bundle args = getArguments();
        mItemUpdateHandler = new Handler();
        if (args != null) {
            isZoomable = args.getBoolean(SET_ZOOMABLE);
            resourceNumber = args.getInt(SET_RESOURCE_NUMBER, DEFAULT_RESOURCE_NUMBER);
        }
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "New " + this + " with resourceNumber=" + resourceNumber);
        }
        jitTipsController = new JITTipsController();
    }

    /**
     * The layout inflated by onCreateView. An override must still contain the views looked up
     * later: openitem_image, openitem_progress, openitem_network_progress and the stub_infopanel
     * stub.
     */
    protected int getLayoutId() {
        return R.layout.view_page_open_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved bundle, not the arguments. onSaveInstanceState stores zoomable and
        // resource number under the same keys, so a recreated fragment gets its last values back;
        // a null bundle leaves the values from setArguments in place.
        parseArguments(savedInstanceState);

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "(Re)created " + this + " with resourceNumber=" + resourceNumber);
        }

        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called.
        setHasOptionsMenu(true);

        //subscribe to Blog enabled status
        if(FeaturesHelper.isFeatureSupported(ServerCaps.Feature.BLOGPOST)) {
            // Any emitted blog entity turns the flag on. Errors are only logged and leave the flag
            // false.
            CompositionRoot.getBlogDomain().getBlog()
                    .observeOn( AndroidSchedulers.mainThread()  )
                    .subscribe( (BlogEntity blogEntity) -> {
                        isBlogEnabled = true;
                    }, RXUtils.LOG_ERROR);
        }

        // The edit entry follows the picture editing feature.
        EditPictureFeatureCompat.getInstance().isEditPictureFeatureSupported()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(supported -> {
                    isEditPictureEnabled = supported;
                    // Rebuilds the menu so that onPrepareMenu evaluates the edit entry again with
                    // the new flag.
                    supportInvalidateOptionsMenu();
                }, RXUtils.LOG_ERROR);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onCreateView() " + this);
        }

        // Inflated without attaching to the container; the fragment manager adds the returned
        // view.
        final View v = inflater.inflate(getLayoutId(), container, false);
        return v;
    }

    /**
     * Runs a pending favorite check right away before stopping.
     */
    @Override
    public void onStop() {
        // Removing the task first keeps it from running twice. Posting it again without delay
        // makes the favorite write happen on the next turn of the main loop instead of after the
        // rest of the 3-second wait.
        if (mIsTaskAlreadyPosted) {
            mItemUpdateHandler.removeCallbacks(mUpdateTask);
            mItemUpdateHandler.post(mUpdateTask);
        }
        super.onStop();
    }

    @Override 
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only non-family items get the full single-item menu, and the favorite entries come from
        // it.
        if (!isFamily()) {
            inflater.inflate(R.menu.menu_singleitem_not_family, menu);
        }

        if (itemBelongsToFace()) {
            inflater.inflate(R.menu.menu_singleitem_face, menu);
        }

        // changeMenuVisibility returns the cast item when the menu has one. That item is then
        // shown only to the item's owner, and only when the plugin supports casting.
        MenuItem menuItem = MenuCastController.changeMenuVisibility(menu, getCastController());
        if (menuItem != null) {
           if(!isUserTheOwnerOfCurrentItem()){
               menuItem.setVisible(false);
           } else {
               menuItem.setVisible(getRefreshablePlugin().supportsItemCast());
           }
        }

        // mMenu is kept only when the inflated menu has a favorites entry. For family items it
        // stays unchanged, and favorite updates keep using the top-bar ids.
        if (menu.findItem(R.id.menuid_favorites) != null) {
            mMenu = menu;
            mIsBottomBarMenuActive = false;
        }
    }

    /**
     * Family items get their own menus and actions throughout this class, and they skip the
     * favorite sync.
     */
    public boolean isFamily() {
        return getRefreshablePlugin().getId() == RefreshablePluginManager.FAMILY_ID;
    }

    /**
     * True only for items whose metadata type is picture or video. A missing tuple, such as after
     * a deletion, gives false.
     */
    public boolean isMediaAllowedToPostInBlog(){
        Tuple itemData = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());

        if(itemData != null) {
            String mediaMetadataType = MediaMetadataUtils.getMediaMetadataType(itemData);

            return MetadataType.PICTURE.getName().equals(mediaMetadataType)
                    || MetadataType.VIDEO.getName().equals(mediaMetadataType);
        } else {
            return false;
        }
    }

    /**
     * Whether the current user owns the displayed item.
     */
    public boolean isUserTheOwnerOfCurrentItem() {
        return MediaMetadataUtils.isCurrentUserTheOwner(MediaMetadataUtils.retrieveItemTuple(getItemId(),
                getRefreshablePlugin().getMetadataTable()));
    }

    /**
     * False when the tuple is missing, so a deleted item never counts as oversized.
     */
    public boolean isItemOverMaxSize(){
        Tuple itemData = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
        return (itemData != null && MediaMetadataUtils.isItemOversize(itemData));
    }

    /**
     * Shows the given text as a short toast and returns true when the item is oversized. Every
     * caller returns at once on true, so each action guarded this way is skipped for such items.
     */
    public boolean showSizeWarningIfNeeded(int text_id) {
        boolean oversized = isItemOverMaxSize();
        if(oversized){
            Toast.makeText(getActivity(), text_id, Toast.LENGTH_SHORT).show();
        }
        return oversized;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Syncs the favorite entries first; onPrepareMenu repeats the sync for non-family items.
        setupFavoriteItemState();
        onPrepareMenu(menu);
    }

    /**
     * Check if item belongs to XCloud
     */
    public boolean isXCloudItem(Tuple itemData) {
        return !MediaMetadataUtils.isOneMediaHubItem(itemData);
    }

    /**
     * Shared by the top-bar and bottom-bar menus. Every show and hide call ignores ids that are
     * absent from the given menu, so one routine fits both.
     */
    private void onPrepareMenu(Menu menu) {
        if(!isItemStillThere()) {
            // item was deleted in the meantime
            return;
        }

        // The editor works on the picture's file on the device.
        if (isEditPictureEnabled && isPicture() && !isRemoteOnlyItem()) {
            // All three conditions must hold: the feature is reported supported, the metadata type
            // is picture, and the item is not remote-only. The edit action opens the path taken
            // from the current tuple.
            showMenuItem(menu, R.id.menuid_fragment_edit);
        } else {
            hideMenuItem(menu, R.id.menuid_fragment_edit);
        }

        // Save to gallery appears only for items with no local copy and no download already
        // queued. After a save, supportInvalidateOptionsMenu runs this check again.
        if (isRemoteOnlyItem() && !isPendingDownload()) {
            showMenuItem(menu, R.id.menuid_savetogallery);
        } else {
            hideMenuItem(menu, R.id.menuid_savetogallery);
        }

        // Family items switch between remove-from-hub for the user's own item and import for
        // anyone else's; other items get their favorite entries synced.
        if (isFamily()) {
            if(isMyFamilyItem()) {
                // the item is from FAMILY and it belongs to the user
                showMenuItem(menu, R.id.menuid_singleitem_removeFromFamilyHub);
                hideMenuItem(menu, R.id.menuid_singleitem_importToMyAccount);
            } else {
                showMenuItem(menu, R.id.menuid_singleitem_importToMyAccount);
                hideMenuItem(menu, R.id.menuid_singleitem_removeFromFamilyHub);
            }
        } else {
            setupFavoriteItemState();
        }

        // Adding to an album and deleting are offered only to the item's owner.
        if (isUserTheOwnerOfCurrentItem()) {
            showMenuItem(menu, R.id.menuid_fragment_add_to_album);
            showMenuItem(menu,R.id.menuid_delete);
        } else {
            hideMenuItem(menu, R.id.menuid_fragment_add_to_album);
            hideMenuItem(menu,R.id.menuid_delete);
        }

        // With folder options, remove needs both the server capability and the previewer flag,
        // while move needs only the capability. Without folder options, add-to-folders needs the
        // capability and ownership.
        boolean isFolderEnabled = CompositionRoot.getFeaturesHelper().isSupported(ServerCaps.Feature.FOLDERS);
        if (getPreviewerOptions().getShowFolderOptions()) {
            MenuItem removeFromFolder = menu.findItem(R.id.menuid_fragment_remove_from_folder);
            if (removeFromFolder != null) {
                removeFromFolder.setVisible(isFolderEnabled && getPreviewerOptions().showRemoveFromFolderOption());
            }

            MenuItem moveToFolder = menu.findItem(R.id.menuid_fragment_move_to_folder);
            if (moveToFolder != null) {
                moveToFolder.setVisible(isFolderEnabled);
            }
        } else {
            MenuItem addToFolders = menu.findItem(R.id.menuid_fragment_add_to_folders);
            if (addToFolders != null) {
                addToFolders.setVisible(isFolderEnabled && isUserTheOwnerOfCurrentItem());
            }
        }
    }

    /**
     * Returns the PreviewerOption the caller put in the arguments, or a default instance when none
     * was given. The arguments themselves must not be null.
     */
    private PreviewerOption getPreviewerOptions() {
        if (getArguments().containsKey(PreviewerOption.Companion.getEXTRAS_NAME())) {
            return (PreviewerOption) getArguments().getSerializable(PreviewerOption.Companion.getEXTRAS_NAME());
        } else {
            return new PreviewerOption();
        }
    }
    
    /**
     * A null tuple means the item is no longer in the plugin's metadata table.
     */
    private boolean isItemStillThere() {
        Tuple itemData = MediaMetadataUtils.retrieveItemTuple(getItemId(),
                getRefreshablePlugin().getMetadataTable());
        return itemData != null;
    }

    @Override
    public boolean isShareMenuOpened() {
        return mIsShareMenuOpened;
    }

    @Override
    public void openShareMenu() {
        // Opens the share submenu as if it were tapped, which goes through onOptionsItemSelected
        // and rebuilds its entries. Nothing happens until a menu with favorites has been kept.
        if (mMenu != null) {
            mMenu.performIdentifierAction(R.id.menuid_fragment_share, 0);
        }
    }

    @Override
    public void closeShareMenu()  {
        if (mMenu != null) {
            mMenu.close();
        }
    }

    @Override
    public void setShareMenuClosedIfNeeded(Menu openedMenu) {

        // Only a submenu can be the share menu. It is recognized by its parent having the share
        // entry as its very first item, so closing any other submenu leaves the flag unchanged.
        if (openedMenu instanceof SubMenuBuilder) {
            Menu parentMenu = ((SubMenuBuilder)openedMenu).getParentMenu();
            if (parentMenu.size() > 0 && R.id.menuid_fragment_share == parentMenu.getItem(0)
                    .getItemId()) {
                mIsShareMenuOpened = false;
            }
        }
    }

    /**
     * If there is a download pending for the item
     */
    private boolean isPendingDownload() {
        // The pending-download lookup is keyed by item id and plugin id together.
        return Controller.getInstance().getPendingDownloadRepository().contains(getItemId(),
                getRefreshablePlugin().getId());
    }

    /**
     * Reads the item's metadata type on each call; the result is true only for the picture type.
     */
    private boolean isPicture() {
        Tuple itemData = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
        return MetadataType.PICTURE.getName().equals(MediaMetadataUtils.getMediaMetadataType(itemData));
    }

    /**
     * If the item exists only remotely
     */
    private boolean isRemoteOnlyItem() {
        Tuple itemData = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());

        return MediaMetadataUtils.isRemoteOnlyItem(itemData);
    }

    /**
     * Check if current family item belongs to the user
     */
    protected boolean isMyFamilyItem(){
        // Compares the family-metadata owner of the item with the user id from the current
        // profile.
        Configuration configuration = Controller.getInstance().getConfiguration();
        FamilyItemsMetadata objMetadata = new FamilyItemsMetadata();
        String username = configuration.getProfileModel().getUserid();
        return objMetadata.isOwnedBy(getItemId(), username);
    }

    /**
     * Missing ids are ignored, since the top and bottom menus hold different entries.
     */
    protected void hideMenuItem(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(false);
        }
    }

    protected void showMenuItem(Menu menu, int id) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setVisible(true);
        }
    }

    protected Localization getLocalization() {
        return getController().getLocalization();
    }

    protected Controller getController() {
        return Controller.getInstance();
    }

    /**
     * Resolved once from the plugin id argument and then cached. Methods that read the
     * refreshablePlugin field directly see it only after this getter has run once.
     */
    protected RefreshablePlugin getRefreshablePlugin() {
        if (refreshablePlugin == null) {
            refreshablePlugin = getController().getRefreshablePluginManager()
                    .getRefreshablePlugin(getArguments().getInt(REFRESHABLE_PLUGIN_ID));
        }
        return refreshablePlugin;
    }

    /**
     * Boxed from Bundle.getLong, so a missing key gives 0 rather than null.
     */
    protected Long getItemId() {
        return getArguments().getLong(ITEM_ID);
    }

    private boolean itemBelongToLabel() {
        return getArguments().getBoolean(ITEM_BELONG_TO_LABEL, false);
    }

    /**
     * Returns 0 when the argument is absent; addToLabelOptionSelected sends -1 instead when the
     * item did not come from a label.
     */
    protected long getLabelId() {
        return getArguments().getLong(LABEL_ID, 0);
    }

    protected Label getLabel() {
        return getController().getLabels().getLabel(getLabelId());
    }

    /**
     * True only when the item was opened from a label, that label exists, and it is a face label.
     * This decides whether onCreateOptionsMenu adds the face menu.
     */
    protected boolean itemBelongsToFace() {
        if (itemBelongToLabel()) {
            Label label = getLabel();
            return label != null && label.isFace();
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selection resets the share-menu state; the share cases set it back to true.
        mIsShareMenuOpened = false;

        Long itemId = getItemId();
        // Cases that break reach the final return false, so the click is not consumed and may
        // still be handled elsewhere. Cases that return true consume it.
        switch (item.getItemId()) {
            case R.id.menuid_fragment_add_to_album:
                addToLabelOptionSelected();
                break;
            case R.id.menuid_fragment_add_to_folders:
                addToFolderOptionSelected();
                break;
            case R.id.menuid_fragment_remove_from_folder:
                removeFromFolderOptionSelected();
                break;
            case R.id.menuid_fragment_move_to_folder:
                moveToFolderOptionSelected();
                break;
            case R.id.menuid_fragment_share:
            case R.id.menuid_share:
                // The share submenu is rebuilt on every open, so the blog and family entries
                // reflect the current flags and item.
                setupShareSubmenu(item);
                mIsShareMenuOpened = true;
                jitTipsController.dismissJitTips(JITTipsController.Tip.SOURCEHOLDER_FRAGMENT_SHARE);
                return true;
            case R.id.menuid_share_via:
                // Sends a SHARE event with source and cloud extras, then hands the item to other
                // apps through the controller.
                AnalyticsExtras analyticsExtras = getAnalyticsExtras();
                getMonitor().sendEvent(Event.SHARE, analyticsExtras);
                getSourceHolderFragmentController().sendToNativeApps((Screen) getContainerUiScreen());
                return true;
            case R.id.menuid_get_link:
                // An oversized item gets a toast and no link.
                if (showSizeWarningIfNeeded(R.string.item_not_backed_up_toast)) {
                    return true;
                }
                getSourceHolderFragmentController().getLinkButtonSelected();
                return true;
            case R.id.menuid_post_to_blog: {
                if(itemId != null) {
                    if (showSizeWarningIfNeeded(R.string.item_not_backed_up_toast)) {
                        return true;
                    }

                    // Each tap builds a new blog handler and passes it the single item as the
                    // whole selection.
                    DisplayManager displayManager = Controller.getInstance().getDisplayManager();
                    PostToBlogHandler blogHandler = new PostToBlogHandler(
                        displayManager,
                        getLocalization()
                    );
                    blogHandler.postItemsToBlog(Collections.singleton(itemId), refreshablePlugin, getActivity() );
                }
                return true;
            }
            case R.id.menuid_post_to_family:{
                if(itemId != null) {
                    if (showSizeWarningIfNeeded(R.string.item_not_backed_up_toast)) {
                        return true;
                    }

                    // Both the family hub post and its analytics event need a connection; an
                    // oversized item stops earlier, with a toast.
                    if (isConnectionAvailableOrDisplayMessage()) {
                        FamilyHubActionHandler handler = new FamilyHubActionHandler(getController());
                        Vector<Long> itemIds = new Vector<Long>();
                        itemIds.add(itemId);
                        handler.postItemsToFamilyHub(itemIds, getRefreshablePlugin(), (Screen) getActivity());
                        reportPostToFamilyToMonitor();
                    }
                }
                return true;
            }
            case R.id.menuid_savetogallery:
                // On success the menu is refreshed, so the save entry can disappear once the item
                // has a local copy.
                handleSaveToGallery(false);
                break;
            case R.id.menuid_favorites:
            case R.id.menuid_non_favorites:
            case R.id.menuid_fragment_mark_favorite:
            case R.id.menuid_fragment_mark_non_favorite:
                // All four favorite ids, top bar and bottom bar alike, toggle the same state.
                onFavoritePressed();
                return true;
            case R.id.menuid_fragment_info :
                // The info panel is inflated from its stub on first use and reused after that. Its
                // details are refilled on every toggle, including the one that hides it.
                if (infoPanel == null) {
                    ViewStub stub = (ViewStub) getView().findViewById(R.id.stub_infopanel);
                    infoPanel = stub.inflate();
                }
                setDetailsOnView(infoPanel);
                toggleInfoPanel(infoPanel);
                return true;
            case R.id.menuid_delete:
                handleDeleteButton();
                return true;
            case R.id.menuid_fragment_edit:
                jitTipsController.dismissJitTips(JITTipsController.Tip.SOURCEHOLDER_FRAGMENT_EDIT);
                // Opens the editor on the local file of the current item. onPrepareMenu hides this
                // entry for remote-only items, so a path is expected.
                File picture = new File(MediaMetadataUtils.getItemPath(getCurrentItemTuple()));
                PhotoEditorManager.getInstance().showEditorForImage(Uri.fromFile(picture), this, getContext().getApplicationContext());
                return true;
            case R.id.menuid_singleitem_importToMyAccount:
                // Import and remove both need a connection and pass the host activity as the
                // Screen.
                if(itemId != null && isConnectionAvailableOrDisplayMessage()) {
                    Vector<Long> itemIds = new Vector<Long>();
                    itemIds.add(itemId);
                    FamilyHubActionHandler handler = new FamilyHubActionHandler(getController());
                    handler.importItemsToMyAccount(itemIds, (Screen)getActivity());
                }
                return true;
            case R.id.menuid_singleitem_removeFromFamilyHub:
                if(itemId != null && isConnectionAvailableOrDisplayMessage()) {
                    FamilyHubActionHandler handler = new FamilyHubActionHandler(getController());
                    handler.removeFromFamilyHub(itemId, (Screen) getActivity());
                    reportRemoveFromFamilyToMonitor();
                }
                return true;
            case R.id.menuid_setAsCover:
                setAsCoverOptionSelected();
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Collects the item's local id from the id column, not its guid, then runs the legacy
     * add-to-folder flow with progress. The result is ignored, and errors are only logged.
     */
    private void addToFolderOptionSelected() {
        List<Long> items = new ArrayList<>();
        Tuple itemTuple = getCurrentItemTuple();
        long itemId = itemTuple.getLongField(itemTuple.getColIndexOrThrow("id")); // get luid
        items.add(itemId);
        AddToFolderHandler addToFolderHandler =
                new AddToFolderHandler(
                        CompositionRoot.getFolderClient(),
                        PlatformFactory.createRefreshScheduler(),
                        getLocalization(),
                        getController().getDisplayManager());
        LegacyAddToFolderHandler addToFolderHandlerCallback =
                new LegacyAddToFolderHandler(
                        addToFolderHandler,
                        getController().getDisplayManager(), getLocalization());
        addToFolderHandlerCallback.handleLuidAddToFolderWithProgress(getActivity(), items, refreshablePlugin)
                .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
    }

    /**
     * Move uses the item guid parsed as a long; Long.parseLong throws NumberFormatException if the
     * guid is not a decimal number. When the move completes, the previewer closes with the
     * removed-from-folder result.
     */
    private void moveToFolderOptionSelected() {
        List<Long> items = new ArrayList<>();
        Tuple itemTuple = getCurrentItemTuple();
        long itemId = Long.parseLong(MediaMetadataUtils.getItemGuid(itemTuple)); // get guid
        items.add(itemId);
        final Activity activity = getActivity();
        AddToFolderHandler moveToFolderHandler = new AddToFolderHandler(
                CompositionRoot.getFolderClient(),
                PlatformFactory.createRefreshScheduler(),
                getLocalization(),
                getController().getDisplayManager());
        moveToFolderHandler.handleMoveToFolder(activity, items, refreshablePlugin).
                subscribe(
                        () -> finishWithRemoveFromFolder(activity),
                        RXUtils.LOG_ERROR);
    }

    /**
     * Removal needs the parent folder id from the previewer options. Without it, only an error is
     * logged and no request is made.
     */
    private void removeFromFolderOptionSelected() {
        List<Long> items = new ArrayList<>();
        Tuple itemTuple = getCurrentItemTuple();
        long itemId = Long.parseLong(MediaMetadataUtils.getItemGuid(itemTuple)); // get guid
        items.add(itemId);
        final Long destinationFolder = getPreviewerOptions().getParentFolderId();
        final Activity activity = getActivity();
        if (destinationFolder != null) {
            new RemoveFromFolderHandler(
                    CompositionRoot.getFolderClient(),
                    PlatformFactory.createRefreshScheduler(),
                    getLocalization(),
                    getController().getDisplayManager()).handleRemoveFromFolder(items, destinationFolder).
                    subscribe(() -> finishWithRemoveFromFolder(activity), RXUtils.LOG_ERROR);
        } else {
            Log.error(TAG_LOG, () -> "Parent folder id not set!");
        }
    }

    /**
     * Sets RESULT_OK with the REMOVED_FROM_FOLDER extra before calling finish, so the result
     * reaches the activity that started this one.
     */
    private void finishWithRemoveFromFolder(Activity activity) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("REMOVED_FROM_FOLDER", "REMOVED_FROM_FOLDER"));
        activity.finish();
    }

    private void handleSaveToGallery(boolean openAfterDownload) {
        // Passes no fail callback and does not open the item after the download.
        handleDownloadWithCallbacks(this::supportInvalidateOptionsMenu, null, openAfterDownload);
    }

    /**
     * Runs only with a connection. It first reports SAVE_TO_DEVICE, then saves the one item
     * through a new SaveItemsHandler that is kept in saveHandler for getSaveToResultReceiver. The
     * second argument to saveItems is the inverse of the plugin's force-selection flag.
     */
    protected void handleDownloadWithCallbacks(Runnable successCallback, Runnable failCallback, boolean openItemAfterDownload) {
        if(isConnectionAvailableOrDisplayMessage()){
            reportDownloadToMonitor();
            Vector<Long> selectedItems = new Vector<Long>();
            selectedItems.addElement(getItemId());
            saveHandler = new SaveItemsHandler(getRefreshablePlugin(), Controller.getInstance());
            saveHandler.saveItems(selectedItems, !getRefreshablePlugin().getForceSelectionOfDownloadLocation(), (Screen)getActivity(), successCallback, failCallback, openItemAfterDownload);
        }
    }

    /**
     * The handler of the last save from this page: it gets the folder chosen in the Save To screen.
     */
    public SaveToResultReceiver getSaveToResultReceiver() {
        // Null until the first save started from this fragment.
        return saveHandler;
    }

    /**
     * Toggles the state in the controller, updates the menu from the new state at once, and defers
     * the metadata write. For example, two taps within 3 seconds post a single task; that task
     * writes the state left after the second tap, so the stored flag ends up unchanged.
     */
    private void onFavoritePressed() {
        getSourceHolderFragmentController().onFavoritePressed();
        invalidateFavoriteItem(getSourceHolderFragmentController().isItemMarkedAsFavorite());
        postDelayedIsItemFavoriteCheck(getItemId());
        jitTipsController.dismissJitTips(JITTipsController.Tip.SOURCEHOLDER_FRAGMENT_FAVORITE);
    }

    /**
     * Schedules a delayed update of the item's favorite metadata from the current favorite state.
     */
    private void postDelayedIsItemFavoriteCheck(final long itemId) {
        long delay = 3000; //3 seconds
        // A press while a task is pending posts nothing new. The pending task reads the controller
        // state when it runs, so the last press wins.
        if (!mIsTaskAlreadyPosted) {
            mIsTaskAlreadyPosted = true;
            mUpdateTask = new Runnable() {
                public void run() {
                    // Writes the flag only if the helper finds it needed, then clears the pending
                    // mark so the next press can post again.
                    FavoriteHelper.markItemAsFavoriteIfNeeded(itemId,
                            getRefreshablePlugin(),
                            getSourceHolderFragmentController().isItemMarkedAsFavorite());
                    mIsTaskAlreadyPosted = false;
                }
            };
            mItemUpdateHandler.postDelayed(mUpdateTask, delay);
        }
    }

    /**
     * Does nothing before a menu is kept or once the fragment is no longer added. Otherwise it
     * picks the favorite and non-favorite items from the top or bottom ids and lets the helper
     * decide which of them shows.
     */
    public void invalidateFavoriteItem(boolean isFavorite) {
        if (mMenu != null && isAdded()) {
            MenuItem setFavoriteMenu = FavoriteHelper.getFavoriteMenuItem(mMenu, mIsBottomBarMenuActive);
            MenuItem setNonFavoriteMenu = FavoriteHelper.getNonFavoriteMenuItem(mMenu, mIsBottomBarMenuActive);
            FavoriteHelper.setFavoriteMenuItemsVisibility(getContainerActivity(), isFavorite, setFavoriteMenu, setNonFavoriteMenu);
        }
    }

    /**
     * Skips family items. With no write pending, the stored metadata is the truth: the controller
     * is toggled once if it disagrees, and the menu then follows the metadata. While a write is
     * pending the metadata may still hold the old value, so the menu follows the controller
     * instead.
     */
    private void setupFavoriteItemState() {
        if (getRefreshablePlugin().getId() != RefreshablePluginManager.FAMILY_ID) {
            if (!mIsTaskAlreadyPosted) {
                Tuple itemData = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
                // A deleted item leaves the menu as it is.
                if (itemData == null) {
                    return;
                }
                boolean isFavorite = MediaMetadataUtils.isFavorite(itemData);

                if (isFavorite != getSourceHolderFragmentController().isItemMarkedAsFavorite()) {
                    getSourceHolderFragmentController().onFavoritePressed();
                }

                invalidateFavoriteItem(isFavorite);
            } else {
                invalidateFavoriteItem(getSourceHolderFragmentController().isItemMarkedAsFavorite());
            }
        }
    }

    /**
     * The blog and family entries go in before the helper adds its own, and every entry is then
     * wired back to onOptionsItemSelected.
     */
    private void setupShareSubmenu(MenuItem shareMenuItem) {
        shareMenuItem.getSubMenu().clear();
        menuAppendPostToBlog(shareMenuItem.getSubMenu());
        menuAppendPostToFamily(shareMenuItem.getSubMenu());

        ShareSubmenuHelper.setupShareMenu(shareMenuItem, getContext());
        setupShareSubmenuHandlers(shareMenuItem);
    }

    /**
     * Each submenu item gets a listener that calls onOptionsItemSelected, so blog, family and
     * share-via taps all land in the same switch.
     */
    private void setupShareSubmenuHandlers(MenuItem shareMenuItem) {
        for (int i = 0; i < shareMenuItem.getSubMenu().size(); i++) {
            MenuItem subMenuItem = shareMenuItem.getSubMenu().getItem(i);
            subMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A finished edit is announced on the bus with the item id, but only when the editor
        // reports a path for the new image.
        if (requestCode == EDIT_PICTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (PhotoEditorManager.getInstance().getPathOfNewImage(data, getContext().getApplicationContext()) != null) {
                BusService.sendMessage(new PhotoEditedBusMessage(getItemId()));
            }
        }

        // For request code 123 with RESULT_OK, the extra that is present chooses between adding to
        // a selected label and creating a new label; with neither extra nothing happens. Here data
        // must be non-null.
        if(requestCode == 123){
            if(resultCode == Activity.RESULT_OK){

                if(data.hasExtra("RESULT_LABEL_SELECTED")){
                    //user clicked on a label
                    ActivityResultUtils.addItemsToLabelWithDataFromExtra(data, (Screen)getActivity(), getController());
                }else if (data.hasExtra("RESULT_CREATE_NEW_LABEL")){
                    //user wants to create a new label
                    ActivityResultUtils.createNewLabelWithDataFromExtra(data, (Screen)getActivity(), getController());
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks size first and connection second, then opens the label picker. It passes the current
     * label id when the item came from a label, and -1 otherwise.
     */
    public void addToLabelOptionSelected() {
        if (showSizeWarningIfNeeded(R.string.item_not_backed_up_toast)) {
            return;
        }
        if (isConnectionAvailableOrDisplayMessage()) {
            Vector<Long> items = new Vector<Long>(1);
            items.add(getItemId());
            addToLabelHandler = new AddToLabelHandler(getRefreshablePlugin(), Controller.getInstance());
            addToLabelHandler.handlePromptLabelPickerForItems(items, this, itemBelongToLabel() ? getLabelId(): -1);
        }
    }

    /**
     * Does nothing unless the item was opened from a label; otherwise that label gets this item as
     * its cover.
     */
    public void setAsCoverOptionSelected() {
        if (itemBelongToLabel()) {
            LabelActionsHandler labelActionsHandler =
                    new LabelActionsHandler(getController(), getRefreshablePlugin(), (Screen)getContainerUiScreen());
            labelActionsHandler.setCover(getItemId(), getLabel());
        }
    }

    /**
     * The DELETE event is sent right after the prompt is requested, whatever the user then
     * chooses.
     */
    private void handleDeleteButton() {
        deleteCurrentItem();
        AnalyticsExtras analyticsExtras = getAnalyticsExtras();
        getMonitor().sendEvent(Event.DELETE, analyticsExtras);
    }

    /**
     * Delete only the current item displayed by this fragment
     */
    protected void deleteCurrentItem() {
        Vector<Long> items = new Vector<Long>();
        items.add(getItemId());
        DeleteDialogController deleteDialogController = new DeleteDialogController(items, getRefreshablePlugin(),
                (Screen)getActivity(), getController());
        // getActivity()::finish binds the current activity when the reference is created, so the
        // callback finishes that activity even if the fragment has been detached by then.
        deleteDialogController.promptItemDeletion(getActivity()::finish);
    }

    /**
     * Does nothing once the fragment is detached.
     */
    protected void supportInvalidateOptionsMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Reports to the monitor that the info page is shown or hidden.
     *
     * @param open whether the info page is being shown
     */
    protected void reportSessionToMonitor(boolean open) {
        // Opening reports the info page as a resumed activity with its localized tag and the
        // source name; closing reports the container activity with a null context. This reads the
        // refreshablePlugin field directly.
        if (open) {
            String context = getLocalization().getLanguage("monitor_tag_activity_androidinfopage");
            AnalyticsExtras analyticsExtras = new AnalyticsExtras();
            analyticsExtras.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getSourceNameExtraValue(refreshablePlugin.getTag()));
            getMonitor().onActivityResumed(getContainerActivity(), context, analyticsExtras);
        } else {
            getMonitor().onActivityResumed(getContainerActivity(), null);
        }
    }

    /**
     * The entry is added only when a family exists.
     */
    private void menuAppendPostToFamily(SubMenu menu) {
        if(FamilyHelper.getInstance().familyExists()){
            menu.add(Menu.NONE, R.id.menuid_post_to_family, Menu.NONE, getPostToFamilyHubMenuItemTitle())
                    .setIcon(R.drawable.ic_action_menu_pin);
        }
    }

    /**
     * Needs both the blog flag set from onCreate and a picture or video item.
     */
    private void menuAppendPostToBlog(SubMenu menu) {
        if(isBlogEnabled && isMediaAllowedToPostInBlog()) {
            menu.add(Menu.NONE, R.id.menuid_post_to_blog, Menu.NONE, getPostToBlogHubMenuItemTitle()).
                    setIcon( R.drawable.sidemenu_blog );
        }
    }

    protected String getPostToBlogHubMenuItemTitle() {
        return Controller.getInstance().getLocalization().getLanguage("blogpost_post_to_blog");
    }

    protected String getPostToFamilyHubMenuItemTitle() {
        return Controller.getInstance().getLocalization().getLanguage("family_btnPostToFamilyHub");
    }

    private void reportDownloadToMonitor(){
        AnalyticsExtras analyticsExtras = getAnalyticsExtras();
        Analytics.monitor.sendEvent(Event.SAVE_TO_DEVICE, analyticsExtras);
    }

    private void reportRemoveFromFamilyToMonitor() {
        AnalyticsExtras analyticsExtras = getAnalyticsExtras(ExtraValue.FAMILY_REMOVE);
        Analytics.monitor.sendEvent(Event.FAMILYHUB, analyticsExtras);
    }

    private void reportPostToFamilyToMonitor() {
        AnalyticsExtras analyticsExtras = getAnalyticsExtras(ExtraValue.FAMILY_POST);
        addFaceDetected(analyticsExtras);
        Analytics.monitor.sendEvent(Event.FAMILYHUB, analyticsExtras);
    }

    private void reportShareToMonitor() {
        AnalyticsExtras analyticsExtras = getAnalyticsExtras();
        addFaceDetected(analyticsExtras);
        Analytics.monitor.sendEvent(Event.SHARE, analyticsExtras);
    }

    /**
     * Adds the hint key only when the face hint was shown for this item; otherwise the key is
     * absent rather than false.
     */
    private void addFaceDetected(AnalyticsExtras analyticsExtras) {
        Vector<Long> itemsIds = new Vector<>(Arrays.asList(getItemId()));
        if (PlatformFactory.createMediaUtils().isFaceHintHasBeenDisplayedForAnyOf(itemsIds)) {
            analyticsExtras.put(ExtraKey.FACE_DETECTED_HINT_DISPLAYED, "true");
        }
    }

    /**
     * Normalizes the item's origin into the analytics cloud value.
     */
    private void addCloud(AnalyticsExtras extras, Tuple itemTuple) {
        String cloud = MediaMetadataUtils.getItemOrigin(itemTuple);
        extras.put(ExtraKey.CLOUD, AnalyticsUtils.Companion.normalizeCloudValue(cloud));
    }

    private void addSource(AnalyticsExtras extras) {
        extras.put(ExtraKey.ITEM, AnalyticsUtils.Companion.getSourceNameExtraValue(refreshablePlugin.getTag()));
    }

    private Tuple getCurrentItemTuple() {
        return getSourceHolderFragmentController().getCurrentItem();
    }

    /**
     * Action-tagged extras carry only the action and the source, not the cloud.
     */
    private AnalyticsExtras getAnalyticsExtras(ExtraValue action) {
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ACTION, action);
        addSource(extras);
        return extras;
    }

    /**
     * The default extras need the current item tuple for the cloud value.
     */
    private AnalyticsExtras getAnalyticsExtras() {
        AnalyticsExtras extras = new AnalyticsExtras();
        addSource(extras);
        addCloud(extras, getCurrentItemTuple());
        return extras;
    }

    /**
     * Returns the display manager's connection check, passing it the localized no-connection text.
     */
    protected boolean isConnectionAvailableOrDisplayMessage() {
        return getController().getDisplayManager().
                isConnectionAvailableOrDisplayMessage((Screen) getActivity(),
                        getController().getLocalization().getLanguage("no_connection_toast"));
    }

    /**
     * Hiding reports the close and sets the panel to GONE. Showing reports the open, then makes
     * the panel focusable and focused so its key listener receives the back key. Back, or a tap on
     * the panel, hides it again by calling this method with the panel.
     */
    protected void toggleInfoPanel(final View infoPanel) {
        if (infoPanel.getVisibility() == View.VISIBLE) {
            reportSessionToMonitor(false);

            infoPanel.setVisibility(View.GONE);
        } else {
            reportSessionToMonitor(true);

            infoPanel.setVisibility(View.VISIBLE);
            infoPanel.setClickable(true);
            infoPanel.setFocusableInTouchMode(true);
            infoPanel.requestFocus();
            infoPanel.setOnKeyListener( (v, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    toggleInfoPanel(v);
                    return true;
                } else {
                    return false;
                }
            });
            infoPanel.setOnClickListener(this::toggleInfoPanel);
        }
    }

    /**
     * Clears the details layout first, so repeated toggles never duplicate rows.
     */
    protected void setDetailsOnView(View infoPanel) {
        TextView filename = getFileNameTextView(infoPanel);
        final ViewGroup layout = (ViewGroup)infoPanel.findViewById(R.id.openitem_layitemdetails);
        layout.removeAllViews();

            // Empty values are skipped. The name column sets the header label instead of adding a
            // row. Exported and upload_content_status use their own builders, which may return
            // null and then add nothing. A null column or any other column becomes a plain
            // key/value row.
            for (MetadataItemInfoFactory.MetadataInfo md : getMetadataInfoList()) {
                if (StringUtil.isNullOrEmpty(md.value)) {
                    continue;
                }
                View vw = null;
                if (md.column == null) {
                    vw = createMetadataView(md.key, md.value);
                }else if (md.column.equals("name")) {
                    if (filename != null) {
                        filename.setText(md.value);
                    }
                } else if (md.column.equals("exported")){
                    vw = createPublishedToView(md.key, md.value);
                } else if (md.column.equals("upload_content_status")) {
                    vw = createCopyView(md.key, md.value);
                } else {
                    vw = createMetadataView(md.key, md.value);
                }
                if (vw != null) {
                    layout.addView(vw);
                }
            }

        // A hidden debug view: after enough taps on the list, every column of the current tuple is
        // appended as a row and also logged.
        layout.setOnClickListener(new InfoPanelEasterEgg(() -> {
                Log.info(TAG_LOG, () -> "****** Item info ******");
                Tuple itemTuple = getCurrentItemTuple();
                for(int i = 0; i < itemTuple.getArity(); i++) {
                    final String colName = itemTuple.getTableSchema().getColName(i);
                    final Object itemValue = itemTuple.getFieldOrNullIfUndefined(i);
                    layout.addView(createMetadataView(colName, String.valueOf(itemValue)));
                    Log.info(TAG_LOG, () -> String.format("%s = %s", colName, itemValue));
                }
            }
        ));
    }

    protected TextView getFileNameTextView(View infoPanel) {
        return (TextView)infoPanel.findViewById(R.id.openitem_lblname);
    }


    /**
     * Starts empty, so a missing tuple yields no plugin metadata. For label items, a shared-by row
     * is added when the owner name is not empty.
     */
    private List<MetadataItemInfoFactory.MetadataInfo> getMetadataInfoList() {
        List<MetadataItemInfoFactory.MetadataInfo> metadata = new ArrayList<MetadataItemInfoFactory.MetadataInfo>();
        Tuple item = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
        MetadataItemInfoFactory metadataItemInfoFactory = getRefreshablePlugin().getMetadataItemInfoFactory(item);
        LabelsItemInfoFactory labelsItemInfoFactory = LabelsItemInfoFactory.getNewInstance();

        if (item != null) {
            metadata = metadataItemInfoFactory.getMetadataInfo(item,
                    labelsItemInfoFactory.getPlaceTakenFromLabelsAndMemberships(item),
                    Controller.getInstance().getLocalization());

            if (itemBelongToLabel()) {
                //We should add information about the user who shared the item
                String stClientOwner = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("owner"));
                String owner = labelsItemInfoFactory.getLabelItemOwner(getLabelId(), stClientOwner);
                if(!StringUtil.isNullOrEmpty(owner)) {
                    MetadataItemInfoFactory.MetadataInfo info = new MetadataItemInfoFactory.MetadataInfo(null,
                            getLocalization().getLanguage("shared_by_info"), owner);
                    metadata.add(info);
                }
            }
        }
        // The open item state is not added for Family and XCloud items
        if (!isFamily() && !isXCloudItem(item)) {
            // The state is computed from the tuple and turned into localized text; a null text
            // adds no row.
            OpenItemStateHandler stateHandler = new OpenItemStateHandler(Controller.getInstance(), getRefreshablePlugin());
            String state = stateHandler.computeOpenItemStateInfo(stateHandler.computeOpenItemState(item));
            if (state != null) {
                MetadataItemInfoFactory.MetadataInfo info = new MetadataItemInfoFactory.MetadataInfo(null,
                        getLocalization().getLanguage("open_item_info"), state);
                metadata.add(info);
            }
        }

        return metadata;
    }

    /**
     * Builds one key/value row in the info text colors; it is inflated without a parent.
     */
    private View createMetadataView(String key, String value) {
        LayoutInflater inflater =  (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vwCreated = inflater.inflate(R.layout.vwopenitemdetail, null);

        TextView lblKey = (TextView)vwCreated.findViewById(R.id.openitemdetail_lblLabel);
        TextView lblValue = (TextView)vwCreated.findViewById(R.id.openitemdetail_lblValue);

        lblKey.setText(key);
        lblKey.setTextColor(getResources().getColor(R.color.common_info_text_key_color));
        lblValue.setText(value);
        lblValue.setTextColor(getResources().getColor(R.color.common_info_text_value_color));
        return vwCreated;
    }

    public static View createCopyView(String key, String value, Context context) {
        View vwOpenItemCopyrighted = LayoutInflater.from(context)
                .inflate(R.layout.vwopenitemcopyrighted, null);
        TextView label = vwOpenItemCopyrighted.findViewById(R.id.openitemcopyrighted_lbllabel);
        TextView lblValue = vwOpenItemCopyrighted.findViewById(R.id.openitemcopyrighted_lblvalue);
        label.setText(key);
        lblValue.setText(value);

        return vwOpenItemCopyrighted;
    }
    private View createCopyView(String key, String value) {
        if (value.equals(AppInitializer.i(getActivity()).getLocalization().getLanguage("open_item_copyrighted_value"))) {
            return createCopyView(key, value, getActivity());
        }
        return null;
    }

    /**
     * The raw list is never shown: a value with at least one non-empty part shows the localized
     * exported text instead. For example, "a,b" splits into two parts and gives the row, while
     * ",," splits into an empty array, because trailing empty strings are dropped, and gives null.
     */
    private View createPublishedToView(String key, String value) {
        if (StringUtil.isNullOrEmpty(value)) {
            return null;
        }
        String[] splitValues = value.split(",");
        if (splitValues == null || splitValues.length == 0) {
            return null;
        }

        return createMetadataView(key, getLocalization().getLanguage("open_item_info_exported"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onViewCreated() " + this);
        }
        zoomableImageView = view.findViewById(R.id.openitem_image);

        // The host activity may implement the single-tap listener. If it does not, the cast fails
        // and is logged, and taps are not forwarded.
        GallavioSubsamplingScaleImageView.OnSingleTapListener singleTapListener = null;
        try {
            singleTapListener = (GallavioSubsamplingScaleImageView.OnSingleTapListener) getActivity();
        } catch (ClassCastException classCastException) {
            Log.error(TAG_LOG, "unable to cast activity to singletaplistener");
        }

        if (singleTapListener != null) {
            zoomableImageView.setSingleTapListener(singleTapListener);
        }

        if (savedInstanceState != null) {
            // Restore the resource to display
            resource = savedInstanceState.getString(RESOURCE);
        }

        // Refreshes the item's remote status in the metadata table when the plugin has a content
        // resolver; the tuple may be null here.
        Tuple item = MediaMetadataUtils.retrieveItemTuple(
                getItemId(), 
                getRefreshablePlugin().getMetadataTable());

        ContentResolver contentResolver = refreshablePlugin.getContentResolver();
        if (contentResolver != null) {
            contentResolver.updateRemoteStatus(item, refreshablePlugin.getMetadataTable());
        }

        zoomableImageView.setZoomable(isZoomable);

        progressBar = (ProgressBar) view.findViewById(R.id.openitem_progress);

        if (useSourceHolderFragmentNetworkProgress()) {
            initNetworkProgressBar(view);
        }

        // The UI counts as visible when the fullscreen flag is clear. The network bar is shown
        // only while this and a running operation both hold.
        isUiVisible = (view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        // A neater version set before the view existed is fetched now, on the shared executor.
        if (remoteNeaterVersion != null) {
            remoteVersionUpdater = new RemoteVersionUpdater(this, remoteNeaterVersion);
            remoteVersionUpdater.executeOnExecutor(serializedExecutor);
        }

        // Draws whatever resource is already known; a null resource draws nothing.
        drawBitmap();
    }

    /**
     * Keeps isUiVisible in step with system UI changes and moves the bar below the status bar by
     * that bar's height. The bar's layout params must be RelativeLayout params.
     */
    private void initNetworkProgressBar(View view) {
        networkProgressBar =  view.findViewById(R.id.openitem_network_progress);
        networkProgressBar.setOnSystemUiVisibilityChangeListener(visibility -> {
            isUiVisible = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            updateNetworkProgressVisibility();
        });

        //We need to set the top margin on the progressBar to take into account the
        //height of the statusbar
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) networkProgressBar.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        networkProgressBar.setLayoutParams(layoutParams);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's place in the layout.
     */
    private void updateNetworkProgressVisibility() {
        final boolean isVisible = networkProgressVisible && isUiVisible;
        networkProgressBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks up the platform's status bar dimension by name and returns 0 when that resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Reads the static flag, so it reports a download started by any instance.
     */
    public boolean isNeaterVersionDownloading() {
        return isNeaterVersionDownloading;
    }

    @Override
    public void onDestroyView() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onDestroyView() " + this);
        }
        super.onDestroyView();

        // Frees the bitmap, cancels a running fetch, and drops listeners that point back at this
        // fragment.
        freeBitmap();
        if (remoteVersionUpdater != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the fetched
            // resource is not applied.
            remoteVersionUpdater.cancel(true);
        }
        if ( zoomableImageView != null) {
            zoomableImageView.setSingleTapListener(null);
        }

        if (useSourceHolderFragmentNetworkProgress()) {
            networkProgressBar.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "onSaveInstanceState() " + this);
        }
        outState.putBoolean(SET_ZOOMABLE, isZoomable);
        // Only Integer and String resources are saved; a Box resource is left out of the bundle.
        if (resource instanceof Integer) {
            outState.putInt(RESOURCE, (Integer) resource);
        } else if (resource instanceof String) {
            outState.putString(RESOURCE, (String) resource);
        }
        outState.putInt(SET_RESOURCE_NUMBER, resourceNumber);
        super.onSaveInstanceState(outState);
    }

    public Object getResource() {
        return resource;
    }

    /**
     * Records the remote neater version, which is fetched only the next time onViewCreated runs.
     * The suggested version is drawn only when the representation is not already the same as, or
     * better than, the current resource.
     */
    public void setResource(OpenItemRepresentation representation) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setResource " + representation+ "(was: " + resource + ")");
        }
        remoteNeaterVersion = representation.getRemoteNeaterVersion();
        if (!representation.isTheSameOrBetterThan(resource)) {
            setResourceInternal(representation.getSuggestedVersion());
        } else {
            Log.debug(TAG_LOG, "It is the same resource or a neater version, no need to redraw");
        }
    }

    /**
     * A null resource is ignored. Before the view is bound, the image view is looked up through
     * the activity; if neither is available, the resource is stored and drawn later by
     * onViewCreated.
     */
    protected void setResourceInternal(Object resource) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setResourceInternal: " + resource);
        }
        if (resource == null) {
            return;
        }
        this.resource = resource;
        if (zoomableImageView == null && getActivity() != null) {
            zoomableImageView = getActivity().findViewById(R.id.openitem_image);
        }
        if (zoomableImageView != null) {
            drawBitmap();
        }
    }

    /**
     * Empty hook; displayPlaceholder calls it with true.
     */
    protected void displayOverlay(boolean forceVisible) {

    }

    /**
     * Empty hook, called from onDestroyView.
     */
    public void freeBitmap() {
    }

    /**
     * The bottom-bar counterpart of onCreateOptionsMenu: a menu holding the favorite entry becomes
     * mMenu with the bottom-bar ids. Family items inflate their own bottom menu after that check,
     * so mMenu is not changed for them.
     */
    public void onCreateBottomOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isFamily()) {
            inflater.inflate(R.menu.menu_sourceholderfragment_bottom_notfamily, menu);
        }
        if (menu.findItem(R.id.menuid_fragment_mark_favorite) != null) {
            mMenu = menu;
            mIsBottomBarMenuActive = true;
        }

        if(isFamily()) {
            inflater.inflate(R.menu.menu_sourceholderfragment_family_bottom, menu);
        }
    }

    /**
     * called when loading bottom menu
     */
    public void onPrepareBottomOptionsMenu(Menu menu) {
        onPrepareMenu(menu);
    }

    /**
     * Created once on first call with the current activity. onAttach calls it after
     * super.onAttach, so when it is created there the activity is already set.
     */
    public SourceHolderFragmentController getSourceHolderFragmentController() {
        if (sourceHolderFragmentController == null) {
            sourceHolderFragmentController = new SourceHolderFragmentController(
                getActivity(),
                this,
                getRefreshablePlugin(),
                getItemId()
            );
        }
        return sourceHolderFragmentController;
    }

    @Override
    public void hideFaceDetectedTooltip() {
        // Runs on the UI thread and removes the tooltip with id 4, the same id that
        // showFaceDetectedTooltip creates.
        final AppCompatActivity containerActivity = getContainerActivity();
        if (containerActivity == null) {
            return;
        }
        containerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.debug(TAG_LOG, "hiding tooltip on item " + getItemId());
                Tooltip.remove(containerActivity, 4);
            }
        });
    }

    @Override
    public void showFaceDetectedTooltip() {

        final AppCompatActivity containerActivity = getContainerActivity();
        if (containerActivity == null) {
            return;
        }

        // Shows the action bar first so the share entry can serve as the anchor. It then gives up
        // if no share view is found or the fragment is not added.
        final ActionBar actionBar = containerActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        final View view = containerActivity.findViewById(R.id.menuid_fragment_share);
        if (view == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }

        Tooltip.make(getContext(), new Tooltip.Builder(4)
                .anchor(view, Tooltip.Gravity.TOP)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, 6000)
                .fitToScreen(true)
                .text(Controller.getInstance().getLocalization().getLanguage("faces_detected_invite_to_share"))
                .withArrow(true)
                .withOverlay(false).withStyleId(R.style.tool_tip_balloon_layout))
        .show();
    }

    public void onFragmentDisplayed() {
        getSourceHolderFragmentController().onDisplayed();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        getSourceHolderFragmentController().onAttach();
        // The network progress subscription lives from attach until detach.
        if (useSourceHolderFragmentNetworkProgress()) {
            setupNetworkOperationProgress();
        }
    }

    @Override
    public void onDetach() {
        getSourceHolderFragmentController().onDetach();
        if (useSourceHolderFragmentNetworkProgress()) {
            disposeNetworkOperationProgress();
        }
        super.onDetach();
    }

    /**
     * START shows an indeterminate bar, UPDATE a determinate one at the event's percentage, and
     * END hides it; whether the bar is drawn also depends on isUiVisible. Events are handled on
     * the main thread, and errors are only logged.
     */
    protected void setupNetworkOperationProgress() {
        networkProgressDisposable = getSourceHolderFragmentController()
                .getNetworkOperationObservable()
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe(
                        event -> {
                            switch (event.getType()){
                                case START: {
                                    networkProgressBar.setIndeterminate(true);
                                    showNetworkOperationProgress();

                                    break;
                                }
                                case UPDATE: {
                                    networkProgressBar.setIndeterminate(false);
                                    showNetworkOperationProgress();

                                    networkProgressBar.setProgress(event.getProgress().getPercentage());

                                    break;
                                }
                                case END: {
                                    hideNetworkOperationProgress();
                                    break;
                                }
                            }
                        },
                        RXUtils.LOG_ERROR
                );
    }

    /**
     * Nulls the reference after disposing, so a later attach starts a fresh subscription.
     */
    private void disposeNetworkOperationProgress() {
        if (networkProgressDisposable != null && !networkProgressDisposable.isDisposed()) {
            networkProgressDisposable.dispose();
            networkProgressDisposable = null;
        }
    }

    private void showNetworkOperationProgress() {
        networkProgressVisible = true;
        updateNetworkProgressVisibility();
    }

    private void hideNetworkOperationProgress() {
        networkProgressVisible = false;
        updateNetworkProgressVisibility();
    }

    protected boolean useSourceHolderFragmentNetworkProgress() {
        // Subclasses may override it to stop SourceHolderFragment from handling the network progress bar
        return true;
    }

    /**
     * Counts taps and runs the completion on the 11th, then starts over. Over ten taps clicks goes
     * from 0 to 10, and the eleventh tap sees 10 >= 10 and resets it to 0.
     */
    private static class InfoPanelEasterEgg implements View.OnClickListener {
        int clicks = 0;
        interface Completion {
            void complete();
        }

        Completion completion;

        InfoPanelEasterEgg(Completion completion) {
            this.completion = completion;
        }

        @Override
        public void onClick(View v) {
            if (clicks++ >= 10) {
                clicks = 0;
                completion.complete();
            }
        }
    }

    /**
     * Gets the cast controller from the platform factory
     */
    public Cast getCastController() {
        return PlatformFactory.getCastController();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Parsed here as well, so zoomable and resource number are known before onCreate runs.
        super.setArguments(args);
        parseArguments(args);
    }

    private void parseArguments(@Nullable Bundle args) {
        if (args != null) {
            isZoomable = args.getBoolean(SET_ZOOMABLE);
            resourceNumber = args.getInt(SET_RESOURCE_NUMBER, DEFAULT_RESOURCE_NUMBER);
        }
    }

    /**
     * INVISIBLE keeps the layout stable; does nothing before onViewCreated has bound the bar.
     */
    protected void setProgressBarVisible(boolean visible) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE) ;
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Acts only when there is nothing to draw and a view and activity exist, and it also asks for
     * the overlay.
     */
    protected void displayPlaceholder() {
        if (zoomableImageView != null && resource == null && getActivity() != null) {
            zoomableImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_placeholder));
            displayOverlay(true);
        }
    }

    /*
     * Draws the current resource on the image view.
     */
    private void drawBitmap() {

        // A Box must hold an Integer drawable id, or the cast throws ClassCastException. A String
        // is loaded as a URI, and any other type draws nothing.
        if (resource instanceof Box) {
            int imageResource = ((Integer) ((Box) resource).getContent()).intValue();
            zoomableImageView.setImage(ImageSource.resource(imageResource));
        } else if (resource instanceof String) {
            String stringResource = (String) resource;
            if (stringResource != null) {
                zoomableImageView.setImage(ImageSource.uri(stringResource));
            }
        }
    }

    /**
     * Returns false while the image view is not bound.
     */
    public boolean isImageZoomed() {

        if (zoomableImageView != null) {
            return zoomableImageView.isZoomed();
        }
        return false;
    }

    public void fitScreen() {
        if (zoomableImageView != null) {
            zoomableImageView.resetImageScaleAndPosition();
        }
    }

    /**
     * Used for Logging purposes
     */
    @Override
    public String toString() {
        final String text = "sourceholderfragment: item id ";
        // Gives -1 when there are no arguments; a missing item id key gives 0.
        String itemId = "-1";
        if (getArguments() != null) {
           itemId = String.valueOf(getArguments().getLong(ITEM_ID));
        }
        return text + itemId;
    }

    /**
     * Fetches the neater version off the main thread and applies it. The weak reference lets the
     * fragment be collected while the fetch runs, which is why each callback checks it first.
     */
    private static class RemoteVersionUpdater extends AsyncTask<Void, Void, Object> {
        private WeakReference<SourceHolderFragment> fragmentWeakRef;
        private OpenItemRepresentation.RemoteNeaterVersion remoteNeaterVersion;

        private RemoteVersionUpdater(
                SourceHolderFragment sourceHolderFragment,
                OpenItemRepresentation.RemoteNeaterVersion remoteNeaterVersion) {
            fragmentWeakRef = new WeakReference<SourceHolderFragment>( sourceHolderFragment);
            this.remoteNeaterVersion = remoteNeaterVersion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (fragmentWeakRef.get() != null) {
                isNeaterVersionDownloading = true;
                fragmentWeakRef.get().setProgressBarVisible(true);
            }

        }

        @Override
        protected Object doInBackground(Void... params) {
            // Runs on a background thread; AsyncTask passes the result to onPostExecute on the
            // main thread.
            return remoteNeaterVersion.get();
        }

        @Override
        protected void onPostExecute(Object newResource) {
            super.onPostExecute(newResource);
            // If the fragment is still reachable, this hides the progress, draws the new resource,
            // and shows the placeholder when the fetch returned null.
            if (fragmentWeakRef.get() != null) {
                isNeaterVersionDownloading = false;
                fragmentWeakRef.get().setProgressBarVisible(false);
                fragmentWeakRef.get().setResourceInternal(newResource);
                if (newResource == null) {
                    fragmentWeakRef.get().displayPlaceholder();
                }
            }
        }

    }

}
