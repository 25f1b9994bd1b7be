/*
 * Turns the link emitted by an ILinkProvider into a plain-text share intent on the computation
 * scheduler, or into no intent when the link is absent. When isGoogleDriveInstalledAndEnabled
 * reports true, a second intent is attached as a chooser option. That intent opens
 * ShareCopyToClipboardActivity with the link as its data.
 */
package com.gallavio.client.share.intent.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gallavio.client.share.intent.ShareIntent;
import com.gallavio.client.share.link.impl.ILinkProvider;
import com.gallavio.functional.Optional;
import com.gallavio.platform.AndroidPackageManager;
import com.gallavio.platform.IAndroidPackageManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class LinkIntentProvider implements IIntentProvider {

    private final ILinkProvider linkProvider;
    private final Context context;
    private final IAndroidPackageManager androidPackageManager;

    /**
     * Creates the package manager from the given context, while the protected constructor accepts
     * any IAndroidPackageManager instead.
     */
    public static LinkIntentProvider with(ILinkProvider linkProvider, Context context) {
        return new LinkIntentProvider(linkProvider, context, new AndroidPackageManager(context));
    }

    protected LinkIntentProvider(ILinkProvider linkProvider,
                                 Context context,
                                 IAndroidPackageManager androidPackageManager) {
        this.linkProvider = linkProvider;
        this.context = context;
        this.androidPackageManager = androidPackageManager;
    }

    @Override
    public Single<Optional<ShareIntent>> getIntent() {
        return linkProvider.getLink().observeOn(Schedulers.computation())
                .map(this::computeIntent);
    }

    private Optional<ShareIntent> computeIntent(Optional<String> link) {
        if (!link.isPresent()) {
            return Optional.empty();
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The link goes both under sms_body, the extra messaging apps read, and under
            // EXTRA_TEXT, read by most other share targets.
            shareIntent.putExtra("sms_body", link.get());
            shareIntent.putExtra(Intent.EXTRA_TEXT, link.get());
            shareIntent.setType("text/plain");

            if (androidPackageManager.isGoogleDriveInstalledAndEnabled()) {
                Intent copyToClipboardIntent = new Intent(context, ShareCopyToClipboardActivity.class);
                // Uri.parse turns the link string into the intent's data, so the clipboard
                // activity gets the link without extras.
                copyToClipboardIntent.setData(Uri.parse(link.get()));
                return Optional.of(new ShareIntent(shareIntent, Collections.singletonList(copyToClipboardIntent)));
            } else {
                return Optional.of(new ShareIntent(shareIntent));
            }
        }
    }
}
