/*
 * Serves as the client's entry point for the pic of the day. It schedules ImportPicOfTheDayTask
 * instances on the network executor and reads the current pic from the repository with blocking
 * calls. Discard and undiscard run on short-lived threads that afterwards post a UI update on the
 * bus. It also finds the gallery item that shares the pic's creation date, and exposes the
 * repository's new/old flag as RxJava streams that do their work on the io scheduler. The gallery
 * plugin is resolved once at construction and reused for every lookup.
 */
package com.gallavio.client.controller.picoftheday;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.PicOfTheDayUpdateUIMessage;
import com.gallavio.client.engine.NetworkTaskExecutor;
import com.gallavio.client.entity.MetadataBasicInfo;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.concurrent.TaskType;
import com.gallavio.dal.IPicOfTheDayRepository;
import com.gallavio.dal.PicOfTheDayRepository;
import com.gallavio.functional.Consumer;
import com.gallavio.storage.QueryResult;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class PicOfTheDayManager {

    private static final String TAG_LOG = PicOfTheDayManager.class.getSimpleName();
    private final IPicOfTheDayRepository picOfTheDayRepository;
    private final NetworkTaskExecutor networkTaskExecutor;
    /**
     * Resolved from the plugin manager in getNewInstance, and used only to find items by creation
     * date.
     */
    private final SourcePlugin galleryPlugin;

    public static PicOfTheDayManager getNewInstance() {
        Controller controller = Controller.getInstance();
        SourcePlugin galleryPlugin =
                controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
        return new PicOfTheDayManager(
                PicOfTheDayRepository.getNewInstance(),
                controller.getNetworkTaskExecutor(),
                galleryPlugin
                );
    }

    public PicOfTheDayManager(IPicOfTheDayRepository picOfTheDayRepository, NetworkTaskExecutor networkTaskExecutor, SourcePlugin galleryPlugin) {
        this.picOfTheDayRepository = picOfTheDayRepository;
        this.networkTaskExecutor = networkTaskExecutor;
        this.galleryPlugin = galleryPlugin;
    }

    public void importPicOfTheDayAsync() {
        ImportPicOfTheDayTask importPicOfTheDayTask = ImportPicOfTheDayTask.getNewInstance();
        Log.info(TAG_LOG, () -> "Going to schedule the import pic of the day task");
        scheduleTask(importPicOfTheDayTask);
    }

    /**
     * The callback receives the pic's local id, and the already-imported notice is suppressed, so
     * an existing pic silently yields its id.
     */
    public void importPicOfTheDayForSharingAsync(Consumer<Long> callbackOnPicImported) {

        ImportPicOfTheDayTask importPicOfTheDayTask = ImportPicOfTheDayTask.getNewInstance()
                .withCallbackOnImported(callbackOnPicImported)
                .withImportedMessagesDisabled();

        Log.info(TAG_LOG, () -> "Going to schedule the import pic of the day task for sharing");

        scheduleTask(importPicOfTheDayTask);
    }

    public MetadataBasicInfo getPicOfTheDay() throws Exception {
        Maybe<MetadataBasicInfo> picOfTheDayMaybe = this.picOfTheDayRepository.getPicOfTheDay();
        // The emptiness check runs first, so an empty Maybe makes the method return null rather
        // than a pic.
        Boolean isPicAbsent = picOfTheDayMaybe.isEmpty().blockingGet();
        return isPicAbsent ? null : picOfTheDayMaybe.blockingGet();
    }

    /**
     * Only reports whether a pic is available; it stores and refreshes nothing itself.
     */
    public boolean updatePicOfTheDay() throws Exception {
        return getPicOfTheDay() != null;
    }

    public void discardPicOfTheDayAsync(Runnable callback) {
        // Runs on a new thread rather than on the executor. The UI message is sent only on
        // success, while the callback always runs on this background thread, even after an error.
        new Thread(() -> {
            try {
                picOfTheDayRepository.discardCurrentPicOfTheDay();
                sendMessageToUpdateUI();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error discarding the pic of the day", e);
            } finally {
                if (callback != null) callback.run();
            }
        }).start();
    }

    public void undiscardPicOfTheDayAsync() {
        // Works the same as discard but takes no callback, so callers get no completion signal.
        new Thread(() -> {
            try {
                picOfTheDayRepository.undiscardCurrentPicOfTheDay();
                sendMessageToUpdateUI();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error undoing the discard of the pic of the day", e);
            }
        }).start();
    }

    public long getIdOfItemNearPicOfTheDay() throws Exception {
        // Throws both when the cached pic is absent and when no gallery item matches, so callers
        // get an exception rather than a sentinel id.
        MetadataBasicInfo picOfTheDay = this.picOfTheDayRepository.getPicOfTheDayFromCache().blockingGet();

        if (picOfTheDay == null)
            throw new Exception("Cannot execute getIdOfItemNearPicOfTheDay: pic of the day is not present");

        QueryResult result = null;
        long idMediaItemNearPicOfTheDay;
        try {
            result = galleryPlugin.getItemsWithSameCreationDate(picOfTheDay.getCreationDate());
            if (result == null || result.getCount() == 0)
                throw new Exception("Cannot execute getIdOfItemNearPicOfTheDay: query result is null or empty");
            // Takes the first matching row's key. For example, if three items share that creation
            // date, the one the query returns first is chosen.
            idMediaItemNearPicOfTheDay = (Long) result.nextElement().getKey();
        } finally {
            // Closing in finally releases the query result on both the throwing path and the
            // success path.
            if (result != null) result.close();
        }

        return idMediaItemNearPicOfTheDay;
    }

    public Observable<Boolean> isCurrentPicOfTheDayNew() {
        // fromCallable defers the repository read until subscription. The error is logged and then
        // rethrown, so subscribers still receive it in onError.
        return Observable.fromCallable(() -> {
            try {
                return picOfTheDayRepository.isCurrentPicOfTheDayNew();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error in isCurrentPicOfTheDayNew", e);
                throw e;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Completable setCurrentPicOfTheDayAsOld() {
        // As with isCurrentPicOfTheDayNew, nothing runs until the Completable is subscribed, and
        // failures reach onError after being logged.
        return Completable.fromAction(() -> {
            try {
                picOfTheDayRepository.setCurrentPicOfTheDayAsOld();
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error in setCurrentPicOfTheDayAsOld", e);
                throw e;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Both import entry points schedule through here, so they share the same priority and task
     * type.
     */
    private void scheduleTask(ImportPicOfTheDayTask importPicOfTheDayTask) {
        // priority 90, at most 10 concurrent tasks
        this.networkTaskExecutor.scheduleTaskWithPriority(importPicOfTheDayTask, 90, TaskType.TYPE_GENERIC_NETWORK_OPERATION);
    }

    /**
     * Called after a successful discard or undiscard, so bus listeners can refresh the pic of the
     * day view.
     */
    private void sendMessageToUpdateUI() {
        Bus.getInstance().sendMessage(new PicOfTheDayUpdateUIMessage());
    }

}
