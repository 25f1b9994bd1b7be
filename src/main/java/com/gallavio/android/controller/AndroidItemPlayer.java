/*
 * Opens the current playback item in an external app through an ACTION_VIEW intent. play(Screen)
 * wraps play(Context, Runnable) with a fallback that shows an alert. That method picks the current
 * item, skips it if the configuration forbids it, and passes its playable path and MIME type to
 * the intent-building play. preparePlay turns the path into a Uri that other apps may read.
 */
package com.gallavio.android.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FilterableItemPlayer;
import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.controller.Playback;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.File;

public class AndroidItemPlayer extends FilterableItemPlayer {

    private static final String TAG_LOG = AndroidItemPlayer.class.getSimpleName();

    protected Localization localization;
    protected DisplayManager displayManager;

    public AndroidItemPlayer(Controller controller, RefreshablePlugin refreshablePlugin, int playableItems) {
        super(refreshablePlugin, playableItems, controller.getConfiguration());
        localization = controller.getLocalization();
        displayManager = controller.getDisplayManager();
    }

    /**
     * The tag argument only appears in the log line; play passes the MIME type here.
     */
    protected static Uri preparePlay(String uriString, String tag, Context context) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Playing " + tag);
        }

        Uri uri;

        if (uriString.matches("[a-z]+:.*")) {
            uri = getUriConsideringAndroidNRestrictions(context, uriString);
        } else {
            File file = new File(uriString);
            uri = getUriConsideringAndroidNRestrictions(context, Uri.fromFile(file).toString());
        }

        return uri;
    }

    private static Uri getUriConsideringAndroidNRestrictions(Context context, String uriString) {

        Uri uri = Uri.parse(uriString);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && URLUtil.isFileUrl(uriString)) {
            try {
                uri = FileProvider.getUriForFile(context, PlatformEnvironment.getFileProviderAuthorityString(), new File(uri.getPath()));
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Failed to build item Uri from path: " + uriString, e);
            }
        }
        return uri;
    }

    @Override
    public boolean pause() {
        setStatus(-2);
        return false;
    }

    @Override
    public boolean play(Screen scr) {

        // Without a screen there is no UI to open from or to show the fallback dialog on.
        if (scr == null) {
            Log.error(TAG_LOG, "No screen, no play");
            return false;
        }

        return play(scr.getUiScreen(), new Runnable() {

            // This code is executed if the item cannot be played, for example
            // when there is no handler.

            public void run() {
                String errorMessage;
                String itemPath = playback.getCurrentItemLocation().getFullItem().getPlayablePath();
                // Paths starting with http, which includes https, get the remote no-player
                // message; all others get the local one.
                if (itemPath.startsWith("http")) {
                    errorMessage = localization.getLanguageWithNumber("open_item_no_player_remote",
                            refreshablePlugin.getTag(), 1);
                } else {
                    errorMessage = localization.getLanguageWithNumber("open_item_no_player_local",
                            refreshablePlugin.getTag(), 1);
                }
                PlatformFactory.getDialogManager().showAlertDialog(scr, errorMessage);
            }
        });
    }

    /**
     * @param context the context of the calling activity
     * @param runIfNotSupported a runnable to be run if the play is not supported (can be null)
     * @return true if the play of the item succeeded, false otherwise
     */
    public boolean play(Context context, Runnable runIfNotSupported) {

        // An unset position starts playback at the first item.
        if (playback.getPosition().isUnknown()) {
            playback.moveTo(playback.new Position(0));
        }

        if (isToBeSkipped(getCurrentItem())) {
            Log.error(TAG_LOG, "This item cannot be played according to the current configuration");
            if (runIfNotSupported != null) {
                runIfNotSupported.run();
            }
            // A skipped item runs the fallback, then pauses and leaves the status at 0 before
            // reporting failure.
            pause();
            setStatus(0);
            return false;
        }

        ItemLocation itemLocation = playback.getCurrentItemLocation();

        return play(itemLocation.getFullItem().getPlayablePath(), itemLocation.getFullItem().getOrInferMimeType(),
                context, runIfNotSupported, itemLocation.getFullItem().isLocal(), itemLocation.getTuple());
    }

    protected boolean play(String uri, String mimetype, Context context, Runnable runIfNotSupported, boolean isLocal, Tuple tuple) {
        // Open an internal activity intent to open the file with the specified mimeType
        Uri documentUri = preparePlay(uri, mimetype, context);
        Intent i = new Intent(Intent.ACTION_VIEW);

        // The MIME type is set only when it is non-empty; otherwise only the data Uri is sent.
        if(StringUtil.isNotNullNorEmpty(mimetype)) {
            i.setDataAndType(documentUri, mimetype);
        } else {
            i.setData(documentUri);
        }
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    // Needed to let external app read the file
        try {
            context.startActivity(i);
            return true;
        } catch (Throwable e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Not able to play item", e);
            }
            if (runIfNotSupported != null) {
                runIfNotSupported.run();
            }
            return false;
        }
    }

    public DisplayManager getDisplayManager() {
        return displayManager;
    }

    public void replay() {
        //not supported
    }
}
