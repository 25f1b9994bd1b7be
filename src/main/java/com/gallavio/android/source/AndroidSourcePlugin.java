package com.gallavio.android.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.gallavio.android.controller.AndroidItemPlayer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FileLocation;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;

import java.io.File;
import java.util.Vector;

/**
 * Source plugin specific for Android
 */
public abstract class AndroidSourcePlugin extends SourcePlugin {
	
	private static final String TAG_LOG = "AndroidSourcePlugin";

	/**
	 * Application context to be used to enumerate the installed applications
	 */
	private Context appContext;

	public AndroidSourcePlugin(int name, String type) {
		super(name, type);
	}
	
	@Override
	public void init(Controller controller) {
		super.init(controller);

		// setAppContext must be called before init; the factory does this for every plugin it
		// creates.
		if (appContext == null) {
			throw new IllegalStateException("Application context must be set first");
		}
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}
	
	protected Context getAppContext() {
		return appContext;
	}
	
	/**
	 * Create an item player for this source
	 * @return the item player
	 */
	@Override
	protected ItemPlayer createItemPlayer() {
		// The player is bound to this source and to this controller, which is set by init.
		return new AndroidItemPlayer(controller, this, -2);
	}

	@Override
	public boolean isItemPlayable(FileLocation location) {
		return isItemPlayable(location.getPlayablePath(), location.getOrInferMimeType());
	}

	/**
	 * Checks whether the given mimetype can be played by the current item player.
	 * @param mt The mime-type.
	 * @throws IllegalStateException In case the app context is null.
	 * @return false if the item is not playable by default item player
	 */
	private boolean isItemPlayable(String path, String mt) {
		// Checks run in order: source-level playability, a null path, mime types that are always
		// supported, then intent resolution.
		if (!isSourcePlayable()) {
			return false;
		}

		if (path == null) {
			return false;
		}

		if (Log.isLoggable(Log.TRACE)) {
			Log.trace(TAG_LOG, "isItemPlayable " + path + "," + mt + "?");
		}

		if (PlatformFactory.createMimeTypeMap().isAlwaysSupportedMimeType(mt)) {
			Log.debug(TAG_LOG, "Yes (by default)");
			return true;
		}

    	Context appContext = this.appContext;
    	// Checked again here because isItemPlayable can run even when init was never called.
    	if (appContext == null) {
    		throw new IllegalStateException("Context is null");
    	}

    	PackageManager pm = appContext.getPackageManager();

    	/*
    	 * To use the PackageManager facilities to discover if a given mimetype
    	 * is supported we need to construct an Intent. 
    	 */
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setType(mt);
        view.setData(path.startsWith("file://") ? Uri.fromFile(new File(path.substring("file://".length()))) : Uri.parse(path));
        // The read grant mirrors how the item would be opened for viewing, so resolution matches
        // the real launch.
        view.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category, as
        // startActivity would require.
        ResolveInfo ri = pm.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);

        if (ri != null) {
        	if (Log.isLoggable(Log.DEBUG)) {
        		Log.debug(TAG_LOG, "Yes, " + mt + " is best resolved by " + ri.activityInfo.packageName);
        	}
        	return true;
        }

        /* Local content is considered playable */
        if (path.startsWith("file://") && path.indexOf("DCIM") != 0) {
            if (Log.isLoggable(Log.DEBUG)) {
            	Log.debug(TAG_LOG, "Likely, the file is local and belongs to the DCIM folder");
            }
            return true;
        }

        Log.debug(TAG_LOG, "No");
        return false;
    }
	
	/**
	 * Return the supported source names for this source
	 */
	@Override
	public Vector<String> getSupportedOrigins() {
		// Returns a fresh empty vector on each call, so changes made by callers are never shared.
		return new Vector<String>();
	}
	
	/**
	 * Override from source plugin
	 * @return true
	 */
	@Override
	public boolean hasFace() {
		return true;
	}
	
	/**
	 * Override for source-specific value
	 * @return false 
	 */
	@Override
	public boolean haveGeolocalization() {
		return false;
	}

	/**
	 * Override for source-specific value.
	 * @return false
	 */
	@Override
	public boolean haveTags() {
		return false;
	}

}
