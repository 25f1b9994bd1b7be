package com.gallavio.client.share.intent;

import android.content.Context;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.intent.impl.IIntentProvider;
import com.gallavio.client.share.intent.impl.ItemsIntentProvider;
import com.gallavio.client.share.intent.impl.LinkIntentProvider;
import com.gallavio.client.share.intent.impl.MultipleResItemsProvider;
import com.gallavio.client.share.intent.impl.ShareWithChooser;
import com.gallavio.client.share.link.impl.ItemsLinkProvider;
import com.gallavio.client.share.link.impl.LabelLinkProvider;
import com.gallavio.client.source.Label;
import com.gallavio.sapisync.sapi.IMediaSetSapiManager;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

/**
 * Component used to share various objects/resources using a chooser.
 */
public class ShareVia {

    /**
     * Holds whichever provider the last with-method set; each call replaces the previous one.
     */
    private IIntentProvider intentProvider;
    private final Context context;
    private final Controller controller;

    /**
     * Use a with-method before show; show passes the current provider even if none was set.
     */
    public static ShareVia from(final Context context, final Controller controller) {
        return new ShareVia(context, controller);
    }

    private ShareVia(final Context context, final Controller controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * Share an item from a {@link RefreshablePlugin}.
     * @param itemKey The metadata key of the item to share.
     * @param refreshablePlugin Source refreshable plugin.
     */
    public ShareVia withMultipleResItem(final Long itemKey, final RefreshablePlugin refreshablePlugin) {
        // Wraps the single key so the same multi-item provider can be reused; a null key becomes a
        // one-element list holding null.
        final List<Long> singleItemKeyList = Arrays.asList(itemKey);

        // The provider's get() is called immediately, so its work happens here rather than in
        // show.
        this.intentProvider = ItemsIntentProvider.with(new MultipleResItemsProvider(
                singleItemKeyList,
                refreshablePlugin,
                context,
                controller.getMediaUtils()
        ).get());

        return this;
    }

    /**
     * Share multiple item from a {@link RefreshablePlugin}.
     * @param itemKeys The metadata keys of the items to share.
     * @param refreshablePlugin Source refreshable plugin.
     */
    public ShareVia withMultipleResItems(final List<Long> itemKeys, final RefreshablePlugin refreshablePlugin) {
            // The same path as the single-item case, applied to the whole key list.
            this.intentProvider = ItemsIntentProvider.with(new MultipleResItemsProvider(
                    itemKeys,
                    refreshablePlugin,
                    context,
                    controller.getMediaUtils()
            ).get());

        return this;
    }

    /**
     * Share a link to media items.
     *
     * @param itemKeys The metadata keys of the items to share.
     * @param refreshablePlugin Source refreshable plugin.
     */
    public ShareVia withItemsLink(final List<Long> itemKeys, final RefreshablePlugin refreshablePlugin) {
        // A null message is passed, so the link is shared without extra text.
        return withItemsLink(itemKeys, refreshablePlugin, null);
    }

    /**
     * Share a link to media items.
     *
     * @param itemKeys The metadata keys of the items to share.
     * @param refreshablePlugin Source refreshable plugin.
     * @param message The message to share.
     */
    public ShareVia withItemsLink(final List<Long> itemKeys, final RefreshablePlugin refreshablePlugin, final String message) {
        this.intentProvider = LinkIntentProvider.with(
                ItemsLinkProvider.with(itemKeys, refreshablePlugin, message),
                context
        );

        return this;
    }

    /**
     * Share a link to a label.
     *
     * @param label The label to share.
     * @param mediaSetSapiManager The manager to use to share
     */
    public ShareVia withLabel(final Label label, final IMediaSetSapiManager mediaSetSapiManager) {
        this.intentProvider = LinkIntentProvider.with(
                LabelLinkProvider.with(label, mediaSetSapiManager),
                context
        );

        return this;
    }

    /**
     * Show the chooser.
     *
     * @return The Disposable for cancel the async task.
     */
    public Disposable show() {
        // The chooser is built from the controller's display manager and localization; dispose the
        // returned Disposable to cancel the pending work.
        return ShareWithChooser.with(
                intentProvider,
                context,
                controller.getDisplayManager(),
                controller.getLocalization(),
                controller
        ).show();
    }
}
