/*
 * Builds localized notifications for account, family, highlight, label, storage and face-consent
 * events, and hands them to the display manager, which does the actual showing and hiding. Each
 * public show method fills a NotificationData through its factory and sends it down one of three
 * private routes. The default route first hides every shown notification and skips the display
 * while notifications are disabled. The no-hide route keeps other notifications and is used by the
 * two label methods, while the always route ignores the disabled flag. Methods that need a preview
 * image load it on an RxJava io thread and build the notification in the subscribe callback,
 * passing a null bitmap when loading fails, so those notifications are shown from that background
 * thread.
 */
package com.gallavio.client.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.ThumbnailsProvider;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.LabelRemoteBitmapsProvider;
import com.gallavio.dal.LabelUsersRepository;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.LabelSapiManager;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.MetadataItemUtils;
import com.gallavio.util.StringUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class NotificationController {

    /**
     * Taken once from the controller in the constructor; each null-guarded call below does nothing
     * on screen when it is null.
     */
    private DisplayManager displayManager;
    private Localization localization;

    /**
     * Most notifications share NOTIFICATION_ID_BASIC, space-saver ones use
     * NOTIFICATION_ID_SPACESAVER, and the label methods compute a separate id per label instead.
     */
    public static final int NOTIFICATION_ID_BASIC = 12;
    public static final int NOTIFICATION_ID_SPACESAVER = 14;
    public static final int NOTIFICATION_ID_NEW_ITEM_LABELS = 15;
    public static final int NOTIFICATION_ID_NEW_USER_LABELS = 16;

    /**
     * Extras key under which both highlight notification variants store the label id, next to the
     * highlight widget id.
     */
    public static final String HIGHLIGHT_ID_FROM_NOTIFICATION = "HIGHLIGHT_ID_FROM_NOTIFICATION";

    private final static String TAG_LOG = "NotificationController";

    /**
     * Static, so disabling through one instance affects the default route of every instance; only
     * enableNotifications and disableNotifications write it.
     */
    private static boolean enabled = true;

    public NotificationController(Controller controller) {
        this.displayManager = controller.getDisplayManager();
        this.localization = controller.getLocalization();
    }

    public void showNotificationChangedCredentials() {
        String title       = localization.getLanguage("notification_no_longer_active");
        String appName     = localization.getLanguage("app_name");
        String ticker      = localization.getLanguage("notification_invalid_credentials");
        // By the factory's parameter order (id, severity, ticker, title, message, tag), title
        // becomes the ticker, appName the title and ticker the message; this is the only
        // notification here marked SEVERITY_WARNING.
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, NotificationData.SEVERITY_WARNING,
                title, appName, ticker, null)
                .setPersistent(false);
        // Goes through the always route, so the credentials warning still appears while
        // notifications are disabled, after every other notification is cleared.
        showNotificationAllways(data);
    }

    public void showNotificationNewItemIntoFamilyWall(Long id) {
        // The bitmap is loaded on an io thread; on success or on any error the notification is
        // still built from the callback, so a failed preview only drops the image.
        retrieveFamilyItemBitmap(id)
                .subscribe(
                        this::showFamilyNotificationWithPreview,
                        throwable -> showFamilyNotificationWithPreview(null)
                );
    }

    /**
     * The bitmap may be null after a failed load; setBitmapPreview stores it as given.
     */
    private void showFamilyNotificationWithPreview(@Nullable Bitmap bitmap) {
        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.FAMILY_SCREEN);

        String message     = localization.getLanguage("family_wall_new_stuff_in_family_hub_notification");
        String appName     = localization.getLanguage("app_name");
        String ticker      = localization.getLanguage("family_wall_new_stuff_in_family_hub_notification");
        // Severity 0 is SEVERITY_NORMAL, and the extras Vector fills the factory's tag parameter,
        // not the extras map, so the two screen ids reach the display manager as the notification
        // tag.
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, ticker, extras)
                .setPersistent(false)
                .setMakeSound(true)
                .setBitmapPreview(bitmap);
        showNotification(data);
    }

    private Single<Bitmap> retrieveFamilyItemBitmap(Long id) {
        // fromCallable runs this lookup only at subscription; in RxJava 2 a null return is
        // delivered as an error, so when BitmapFactory.decodeFile returns null for a missing or
        // undecodable file the error callback runs.
        return Single.fromCallable(() -> {
            RefreshablePlugin familyPlugin = Controller.getInstance().getRefreshablePluginManager().getFamilyPlugin();
            Tuple tuple = MediaMetadataUtils.retrieveItemTuple(
                    id,
                    familyPlugin.getMetadataTable()
            );
            ThumbnailsProvider thumbnailsProvider = new ThumbnailsProvider(familyPlugin.getSapiRemoteItemsRetriever(),
                    familyPlugin.getThumbnailsNameProvider(), Controller.getInstance());
            String previewPath = thumbnailsProvider.getRemotePreview(tuple, familyPlugin.getMetadataTable());
            return BitmapFactory.decodeFile(previewPath);
        })
                .subscribeOn(Schedulers.io());
    }

    public void showNotificationCreateYourFamily() {
        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.FAMILY_SCREEN);

        String message     = localization.getLanguage("family_notification_invitation_create_family");
        String appName     = localization.getLanguage("app_name");
        String ticker      = localization.getLanguage("family_notification_invitation_create_family");
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, ticker, extras)
                .setPersistent(false);
        showNotification(data);
    }

    public void showNotificationAccountInGracePeriod() {
        String message     = localization.getLanguage("grace_period_message_native_notification");
        String appName     = localization.getLanguage("app_name");
        String ticker      = localization.getLanguage("grace_period_message_native_notification");
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, ticker, null)
                .setPersistent(false);
        showNotification(data);
    }

    public void showNotificationThisDeviceUnprotectedItems() {
        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.SECURE_STUFF_SCREEN_ID);

        String message     = localization.getLanguage("thisDevice_unprotectedItems_notificationMessage");
        String appName     = localization.getLanguage("app_name");
        String ticker      = localization.getLanguage("thisDevice_unprotectedItems_notificationMessage");
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, ticker, extras)
                .setPersistent(false)
                .setExtra("SECURE_STUFF", "FROM_NOTIFICATION");
        showNotification(data);
    }

    public void showNotificationMyConnections() {
        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.MY_CONNECTIONS_SCREEN_ID);

        String message     = localization.getLanguage("my_connections_notification");
        String appName     = localization.getLanguage("app_name");
        // The app name is put into the text before the ticker copies it, so ticker and message
        // both carry the substituted text.
        message  = StringUtil.replaceAll(message, "${APP_NAME}", appName);
        String ticker      = message;
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, ticker, extras)
                .setPersistent(false)
                .setExtra("MY_CONNECTIONS", "FROM_NOTIFICATION");
        showNotification(data);
    }

    public void hideNotification(int notificationId) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Hiding notification with id " + notificationId);
        }
        // A null display manager turns the hide into a logged no-op.
        if (displayManager != null) {
            displayManager.hideNotification(notificationId);
        }
    }

    public void hideAllNotifications() {
        if (displayManager != null) {
            displayManager.hideAllNotifications();
        }
    }

    /**
     * Sets the shared flag and forwards the change; the flag alone decides whether the default
     * route shows anything.
     */
    public synchronized void enableNotifications() {
        Log.trace(TAG_LOG, "enableNotifications");

        enabled = true;
        if (displayManager != null) {
            displayManager.enableNotifications();
        }
    }

    public synchronized void disableNotifications() {
        Log.trace(TAG_LOG, "disableNotifications");

        enabled = false;
        if (displayManager != null) {
            displayManager.disableNotifications();
        }
    }

    /**
     * Shows a notification. When notifications are disabled the notification is ignored.
     */
    private void showNotification(boolean hideOthers, NotificationData data) {
        // Hiding comes before the enabled check, so a call made while disabled still clears every
        // shown notification although nothing new appears.
        if (hideOthers) {
            hideAllNotifications();
        }
        // Read without the lock used by enable and disable; a notification refused here is
        // dropped, not queued for later.
        if (enabled) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, () -> "Show notification with id " + data.getId());
            }

            if (displayManager != null) {
                displayManager.showNotification(data);
            }
        } else {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, () -> "Don't show notification with id " + data.getId());
            }
        }
    }

    /**
     * Shows a notification after hiding all the others. When notifications are
     * disabled the notification is ignored.
     */
    private void showNotification(NotificationData data) {
        // Every caller of this overload replaces whatever is currently shown; the label methods
        // call the two-argument form with false so their notifications stay alongside others.
        showNotification(true, data);
    }

    /**
     * Shows the notification even when notifications are disabled.
     */
    private void showNotificationAllways(NotificationData data) {
        // First remove all leftover notifications then show the new one
        hideAllNotifications();

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Ignoring if notifications are available and showing notification with id " +
                    data.getId());
        }
        // Unlike the default route there is no enabled check, only the null guard.
        if (displayManager != null) {
            displayManager.showNotification(data);
        }
    }

    public void showNotificationNewMemberInYourFamily(String memberName) {
        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.FAMILY_SCREEN);

        String appName     = localization.getLanguage("app_name");
        // The member name replaces ${USER} in the localized text, and the ticker reuses that
        // result.
        String message = computeNewMemberInFamilyNotificationMessage(memberName);
        String ticker = message;
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, ticker, extras)
                .setPersistent(false)
                .setMakeSound(true);
        showNotification(data);
    }

    public void showNotificationNewMembersInYourFamily() {
        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.FAMILY_SCREEN);

        String message     = localization.getLanguage("family_notification_new_members_in_family");
        String appName     = localization.getLanguage("app_name");
        String ticker      = message;
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, ticker, extras)
                .setPersistent(false)
                .setMakeSound(true);
        showNotification(data);
    }

    private String computeNewMemberInFamilyNotificationMessage(String userName) {
        String message = localization.getLanguage("family_notification_new_member_in_family");
        message = StringUtil.replaceAll(message, "${USER}", userName);
        return message;
    }

    public void showNotificationSpaceSaverCritical() {
        String message = localization.getLanguage("expand_phone_notification_low_space_critical_description");
        // The free-space figure is computed synchronously on the caller's thread, formatted by
        // getFileSizeAsHuman and put into every ${SIZE} occurrence, since String.replace replaces
        // all literal matches.
        long size = PlatformFactory.getSpaceSaver().computeSpaceSaverInfo().getSpace();
        message = message.replace("${SIZE}", MetadataItemUtils.getFileSizeAsHuman(size));

        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.EXPAND_PHONE_SCREEN_ID);

        String appName     = localization.getLanguage("app_name");
        String ticker      = message;
        // Both space-saver variants share NOTIFICATION_ID_SPACESAVER and differ only in their
        // message key.
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_SPACESAVER, 0, message, appName, ticker, extras)
                .setPersistent(false);
        showNotification(data);
    }

    public void showNotificationSpaceSaverNormal() {
        String message = localization.getLanguage("expand_phone_notification_low_space_normal_description");
        long size = PlatformFactory.getSpaceSaver().computeSpaceSaverInfo().getSpace();
        message = message.replace("${SIZE}", MetadataItemUtils.getFileSizeAsHuman(size));

        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.EXPAND_PHONE_SCREEN_ID);

        String appName     = localization.getLanguage("app_name");
        String ticker      = message;
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_SPACESAVER, 0, message, appName, ticker, extras)
                .setPersistent(false);
        showNotification(data);
    }

    public void showNotificationCreateBlog() {
        String title       = localization.getLanguage("blog_notification_invitation_create_blog_title");
        String message     = localization.getLanguage("blog_notification_invitation_create_blog_subtitle");
        String ticker      = message;
        // The blog activity class travels in the notification itself; the tag is null here, unlike
        // the screen-id Vector other methods pass.
        Class blogActivity = Controller.getInstance().getActivityClassProvider().getBlogActivity();

        // Following the factory's order, the subtitle becomes the ticker, the blog title the title
        // and the subtitle again the message.
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, title, ticker, null)
                .setPersistent(false)
                .setActivityClass(blogActivity);
        showNotification(data);
    }

    public void showNotificationNewHighlight(List<Label> labels) {
        // Exactly one label gets the single-label text; any other size, zero included, goes to the
        // multiple path, where labels.get(0) throws IndexOutOfBoundsException on an empty list.
        if(labels.size() == 1){
            showNotificationNewHighlgiht(labels.get(0));
        }else{
            showMultipleHighlightNotification(labels);
        }
    }

    private void showMultipleHighlightNotification(List<Label> labels) {
        // Only the first label's cover is loaded and its name shown; the remaining labels are only
        // counted.
        Label oldestHighlight = labels.get(0);

        retrieveHighlightPreview(oldestHighlight)
                .subscribe(
                        bitmap -> showMultipleHighlightNotificationWithPreview(oldestHighlight, bitmap, labels.size()),
                        throwable -> showMultipleHighlightNotificationWithPreview(oldestHighlight, null, labels.size())
                );
    }

    public void showNotificationNewHighlgiht(Label label) {
        retrieveHighlightPreview(label)
                .subscribe(
                        bitmap -> showHighlightNotificationWithPreview(label, bitmap),
                        throwable -> showHighlightNotificationWithPreview(label, null)
                );
    }

    private void showMultipleHighlightNotificationWithPreview(Label label, @Nullable Bitmap bitmap, int size) {
        String message = localization.getLanguage("highlight_notification_text_multiple");
        message = StringUtil.replaceAll(message, "${LABEL_NAME}", label.getName());
        // ${N} counts the labels other than the named one: with three labels the text names the
        // first and shows 2.
        message = StringUtil.replaceAll(message, "${N}", String.valueOf(size-1));
        String appName = localization.getLanguage("app_name");

        // The same message is passed as both ticker and message, and the extras point the tap at
        // the highlight widget and the first label's id.
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, message, null)
                .setPersistent(false)
                .setBitmapPreview(bitmap)
                .setExtra("EXTRA_WIDGET_ID", MainScreenController.WidgetId.HIGHLIGHT_WIDGET)
                .setExtra(HIGHLIGHT_ID_FROM_NOTIFICATION, label.getId());

        showNotification(data);
    }

    private void showHighlightNotificationWithPreview(Label label, @Nullable Bitmap bitmap) {
        String message = localization.getLanguage("highlight_notification_text");
        message = StringUtil.replaceAll(message, "${LABEL_NAME}", label.getName());
        String appName = localization.getLanguage("app_name");

        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, message, null)
                .setPersistent(false)
                .setBitmapPreview(bitmap)
                .setExtra("EXTRA_WIDGET_ID", MainScreenController.WidgetId.HIGHLIGHT_WIDGET)
                .setExtra(HIGHLIGHT_ID_FROM_NOTIFICATION, label.getId());

        showNotification(data);
    }

    private Single<Bitmap> retrieveHighlightPreview(Label label) {
        return Single.fromCallable(() -> {
            RefreshablePlugin plugin = Controller.getInstance().getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
            // The preview comes from the gallery source plugin via the label's cover item guid;
            // any exception thrown in this callable, e.g. from a null cover, reaches the error
            // callback and the notification is shown without an image.
            Tuple item = MediaMetadataUtils.getItemFromGuid(label.getCover().getCoverItemId(), plugin.getMetadataTable());
            ThumbnailsProvider thumbnailsProvider = new ThumbnailsProvider(plugin.getSapiRemoteItemsRetriever(),
                    plugin.getThumbnailsNameProvider(), Controller.getInstance());
            String previewPath = thumbnailsProvider.getRemotePreview(item, plugin.getMetadataTable());
            return BitmapFactory.decodeFile(previewPath);
        })
                .subscribeOn(Schedulers.io());

    }

    public void showNotificationNewItemsIntoLabelWithPreview(Label label, boolean makeSound, @Nullable Bitmap bitmap) {
        // getLanguageWithTag picks the text variant for the label type, and the per-label id lets
        // a later item notification for the same label take this one's place while other labels
        // keep theirs.
        String message = localization.getLanguageWithTag("label_notification_new_items_text", label.getLabelType());
        message = StringUtil.replaceAll(message, "${LABEL_NAME}", label.getName());
        String appName = localization.getLanguage("app_name");

        NotificationData data = NotificationData.Factory.create(getNotificationIdForNewLabelItems(label), 0, message, appName, message, null)
                .setPersistent(false)
                .setMakeSound(makeSound)
                .setBitmapPreview(bitmap)
                .setExtra("LABEL_ID_FROM_NOTIFICATION", label.getId())
                .setExtra("LABEL_NOTIFICATION_TYPE", "ITEM_NOTIFICATION_TYPE");

        // false keeps notifications that are already shown, so several labels can each have their
        // own item notification.
        showNotification(false, data);
    }

    public void showNotificationNewItemsIntoLabel(Label label, String itemId, boolean makeSound) {
        // itemId is parsed inside the callable, so a non-numeric id surfaces as a
        // NumberFormatException in the error callback and the notification still shows, without a
        // preview.
        retrieveSharedLabelItemPreview(itemId, label)
                .subscribe(
                        bitmap -> showNotificationNewItemsIntoLabelWithPreview(label, makeSound, bitmap),
                        throwable -> showNotificationNewItemsIntoLabelWithPreview(label, makeSound, null)
                );
    }

    /**
     * Builds a fresh SapiHandler, SapiSyncHandler and LabelSapiManager from the current
     * configuration on every call; nothing is cached between notifications.
     */
    private LabelRemoteBitmapsProvider createLabelRemoteBitmapsProvider() {
        Configuration configuration = Controller.getInstance().getConfiguration();

        SapiHandler sapiHandler = new SapiHandler(configuration, configuration.getCredentialsProvider());
        SapiSyncHandler sapiSyncHandler = new SapiSyncHandler(configuration);
        LabelSapiManager sapiManager = new LabelSapiManager(sapiHandler, sapiSyncHandler);

        return new LabelRemoteBitmapsProvider(sapiManager);
    }

    private Single<Bitmap> retrieveSharedLabelItemPreview(String itemId, Label label) {
        return Single.fromCallable(() -> createLabelRemoteBitmapsProvider()
                .getCoverBitmap(Long.parseLong(itemId), label.getGuid())).subscribeOn(Schedulers.io());
    }

    public void showNotificationNewUsersJoinedLabel(Label label, List<String> usersId, boolean makeSound) {
        // The message is chosen before this notification is shown, so the active-notification
        // check inside sees only an earlier user notification for the same label.
        String message     = getMessageForNewLabelUsersNotifications(label, usersId);
        String appName     = localization.getLanguage("app_name");
        String ticker      = message;

        NotificationData data = NotificationData.Factory.create(getNotificationIdForNewLabelUsers(label), 0, message, appName, ticker, null)
                .setPersistent(false)
                .setMakeSound(makeSound)
                .setExtra("LABEL_ID_FROM_NOTIFICATION", label.getId())
                .setExtra("LABEL_NOTIFICATION_TYPE", "USER_NOTIFICATION_TYPE");
        // Reusing the label's user-notification id makes this one take the place of any earlier
        // one for the label, without hiding others.
        showNotification(false, data);
    }

    // The notification id is "160" followed by the label id
    private int getNotificationIdForNewLabelUsers(Label label) {
        // The id is built by string concatenation. For example, label id 42 gives 16042. A result
        // that exceeds Integer.MAX_VALUE is folded into an int by Long.hashCode.
        return Long.valueOf("160" + label.getId()).hashCode();
    }

    // The notification id is "150" followed by the label id
    private int getNotificationIdForNewLabelItems(Label label) {
        // For example, label id 42 gives 15042. Results above Integer.MAX_VALUE are folded into
        // an int by Long.hashCode.
        return Long.valueOf("150" + label.getId()).hashCode();
    }

    private String getMessageForNewLabelUsersNotifications(Label label, List<String> usersId) {
        String message;

        // Several users joined, or a notification for this label is already shown
        boolean isMultipleUsersJoined = usersId.size() > 1 ||
                displayManager.isNotificationActive(getNotificationIdForNewLabelUsers(label));
        // Example: one user joins and gets a named message; when a second user joins the same
        // label, that notification is still active, so the generic multi-user text replaces it
        // instead of naming only the newest user.
        if (isMultipleUsersJoined) {
            message = localization.getLanguageWithTag("label_notification_new_multiusers_text",
                    label.getLabelType());
            message = StringUtil.replaceAll(message, "${LABEL_NAME}", label.getName());

        } else {
            String singleUserMessage = localization.getLanguageWithTag("label_notification_new_user_text",
                    label.getLabelType());
            singleUserMessage = StringUtil.replaceAll(singleUserMessage, "${LABEL_NAME}", label.getName());

            // Stays empty when the lookup throws IOException, which leads to
            // label_notification_generic_user_text below; usersId.get(0) on an empty list throws
            // IndexOutOfBoundsException, which is not caught here.
            String firstName = "";
            try {
                firstName = LabelUsersRepository.getInstance().
                        getUserByUserIdAndLabelId(usersId.get(0), label.getId()).toString();
            } catch (IOException e) {
                Log.error(TAG_LOG, () -> "Cannot get the first/last name of the label member", e);
            }

            message = StringUtil.replaceAll(singleUserMessage, "${USER_NAME}",
                    StringUtil.isNullOrEmpty(firstName)? localization.getLanguage("label_notification_generic_user_text") : firstName);
        }
        return message;
    }

    public void showFaceConsentNotification() {
        Vector<Object> extras = new Vector<>();
        extras.add(Controller.ScreenID.HOME_SCREEN_ID);
        extras.add(Controller.ScreenID.SEARCH_SCREEN_GALLERY_ID);

        String message = localization.getLanguage("enable_face_consent_notification_message");
        String appName = localization.getLanguage("app_name");
        // The literal 2048 and true pick the Integer and Boolean overloads of setExtra through
        // autoboxing, so the reader must fetch them with getExtraInteger and getExtraBoolean.
        NotificationData data = NotificationData.Factory.create(NOTIFICATION_ID_BASIC, 0, message, appName, message, extras)
                .setPersistent(false)
                .setExtra("REFRESHABLE_PLUGIN_ID_PARAM", 2048)
                .setExtra("FACE_RECOGNITION_SHOW_DIALOG", true);
        showNotification(data);
    }
}
