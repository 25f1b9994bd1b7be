/*
 * Loads a remote image and sets it as the action bar background, tiled horizontally. decorate
 * builds the image URL, then creates the HTTP downloader and the shared Picasso instance on an io
 * thread. It then starts the load on the main thread into a Target that installs the bitmap. The
 * image is scaled to the action bar height, read from the bar or, if the bar has not been laid
 * out, from the theme.
 */
package com.gallavio.android.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActionBarBackgroundDecorator {
    private static final String TAG_LOG = ActionBarBackgroundDecorator.class.getSimpleName();

    /**
     * Process-wide Picasso instance, built lazily by getPicasso and shared by every decorator.
     */
    private static Picasso picasso;

    private final ActionBar actionBar;
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target. A local variable
     * could be collected before the bitmap arrives.
     */
    private Target target;

    public ActionBarBackgroundDecorator(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void decorate() {
        // Without an action bar there is nothing to decorate, so no download is started.
        if (actionBar == null) return;

        // The URL is the address part of the sync URL followed by the toolbar_image_url string
        // resource.
        final String imageUrl = StringUtil.extractAddressFromUrl(Controller.getInstance().getConfiguration().getSyncUrl())
                + actionBar.getThemedContext().getString(R.string.toolbar_image_url);
        Log.debug(TAG_LOG, () -> "image url is: " + imageUrl);
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.debug(TAG_LOG, "bitmap loaded");
                BitmapDrawable bitmapDrawable = new BitmapDrawable(actionBar.getThemedContext().getResources(), bitmap);
                bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                actionBar.setBackgroundDrawable(bitmapDrawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.debug(TAG_LOG, "unable to load bitmap");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.debug(TAG_LOG, "prepare loading bitmap");
            }
        };
        Context themedContext = actionBar.getThemedContext();
        // Building the downloader and Picasso runs on the io scheduler, and the load itself runs
        // on the main thread. Resizing to unlimited width and the bar height with centerInside
        // scales the image to fit that height. Any error is logged.
        Single.fromCallable(() -> new OkHttpDownloader(themedContext))
                .subscribeOn(Schedulers.io())
                .map(okHttp -> getPicasso(themedContext, okHttp))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(picasso -> picasso
                .load(imageUrl)
                .resize(Integer.MAX_VALUE, getActionBarHeight())
                .centerInside()
                .into(target))
                .subscribe(RXUtils.doNothing(), RXUtils.LOG_ERROR);

    }

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls ignore
     * their context and downloader and return the first instance.
     */
    private static synchronized Picasso getPicasso(Context context, OkHttpDownloader downloader) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context).downloader(downloader).build();
        }
        return picasso;
    }

    private int getActionBarHeight() {
        if (actionBar == null) {
            return 0;
        }
        int actionBarHeight = actionBar.getHeight();
        // A height of 0 means the bar has not been measured yet, so the theme's actionBarSize
        // attribute is used instead, converted to pixels. If that attribute can't be resolved, the
        // method returns 0.
        if (actionBarHeight != 0) {
            return actionBarHeight;
        }

        final TypedValue tv = new TypedValue();
        if (actionBar.getThemedContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    actionBar.getThemedContext().getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }
}
