/*
 * Collects infected-item bus messages into fixed time windows and turns each window into at most
 * one permanent error notification. onRegister creates the subject and subscribes the buffered
 * pipeline, and receiveMessage feeds that subject, so onRegister has to run before any message
 * arrives. A window holding one message names the item when its source plugin can be found. A
 * window with several messages gets a generic text, and an empty window shows nothing.
 * onUnregister completes the subject.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.Pair;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.FullBusMessageHandler;

import io.reactivex.subjects.PublishSubject;

import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InfectedItemMessageHandler implements FullBusMessageHandler {
    private static final String TAG_LOG = InfectedItemMessageHandler.class.getSimpleName();

    private Localization localization;
    private RefreshablePluginManager refreshablePluginManager;

    /**
     * Null until onRegister creates it and shared between receiveMessage and the subscription
     * built in onRegister.
     */
    PublishSubject<InfectedItemMessage> messageSubject;

    public InfectedItemMessageHandler(Controller controller) {
        this.localization = controller.getLocalization();
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
    }

    @Override
    public void receiveMessage(BusMessage message) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "receiveMessage " + message);
        }
        // Other message types on the bus are ignored, so only infected-item messages enter the
        // buffering window.
        if (message instanceof InfectedItemMessage) {
            messageSubject.onNext((InfectedItemMessage) message);
        }
    }

    /**
     * Protected so subclasses can change the window length; with the default, every message
     * received within the same 5 seconds lands in one list.
     */
    protected Pair<Integer, TimeUnit> retrieveBufferWindow() {
        return new Pair<>(5, TimeUnit.SECONDS);
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    @Override
    public void onRegister() {
        messageSubject = PublishSubject.create();

        Pair<Integer, TimeUnit> bufferWindow = retrieveBufferWindow();
        InfectedItemMessageHandler handler = this;
        // Each window emits a list, even when empty; distinctUntilChanged drops a list equal to
        // the previous one, so repeated empty windows pass only once and the empty case is then
        // ignored downstream.
        messageSubject
                .buffer(bufferWindow.getLeft(), bufferWindow.getRight())
                .distinctUntilChanged()
                .subscribe(bufferedMessages -> handler.handleBufferedMessages(bufferedMessages), RXUtils.LOG_ERROR);
    }

    @Override
    public void onUnregister() {
        messageSubject.onComplete();
    }

    private void handleBufferedMessages(List<InfectedItemMessage> messages) {
        // Zero messages means a quiet window and produces no notification.
        if (messages.size() == 1) {
            handleSingleInfected(messages.get(0));
        } else if(messages.size() > 1) {
            handleMultipleInfected();
        }
    }

    private void handleSingleInfected(InfectedItemMessage msg) {
        sendNotificationMessage(msg.getItemName(), msg.getSyncSource());
    }

    private void handleMultipleInfected() {
        // The item name and source are not used here; several infections in one window collapse
        // into one generic message.
        String actionMsg = localization.getLanguage("notification_action_infected_item");
        String detailMsg = localization.getLanguage("infected_items_notification_generic_message");
        showNotification(actionMsg, detailMsg);
    }

    private void sendNotificationMessage(final String itemName, SyncSource source) {
        String actionMsg = localization.getLanguage("notification_action_infected_item");
        String detailMsg;
        SourcePlugin plugin = findSourcePluginFromSyncSource(source);
        // Falls back to the generic text when the source has no registered plugin or the item name
        // is null or empty.
        if (plugin != null && itemName != null && !itemName.isEmpty()) {
            String detailMsgTemplate = localization.getLanguageWithSource("infected_item_notification_detailed_message", plugin.getTag());
            // Fills the source-specific template, e.g. "${ITEM_NAME} is infected" with "photo.jpg"
            // gives "photo.jpg is infected".
            detailMsg = StringUtil.replaceAll(detailMsgTemplate, "${ITEM_NAME}", itemName);
        } else {
            detailMsg = localization.getLanguage("infected_item_notification_generic_message");
        }
        showNotification(actionMsg, detailMsg);
    }

    /**
     * Protected so subclasses can replace how the notification is delivered; the default sends it
     * with PERMANENT persistence.
     */
    protected void showNotification(final String actionMsg, final String detailMsg) {
        ErrorNotification.newInstance(actionMsg, detailMsg, ErrorNotification.PersistenceType.PERMANENT).send();
    }

    private SourcePlugin findSourcePluginFromSyncSource(SyncSource source) {
        if (source == null) {
            return null;
        }
        Enumeration<SourcePlugin> sourcePlugins = refreshablePluginManager.getRegisteredSources();
        while (sourcePlugins.hasMoreElements()) {
            SourcePlugin plugin = sourcePlugins.nextElement();
            // Matches by object identity, so the plugin must hold the very same SyncSource
            // instance the message carries.
            if (plugin != null && plugin.getSyncSource() == source) {
                return plugin;
            }
        }
        return null;
    }

}
