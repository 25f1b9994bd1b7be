/*
 * Shows at most one just-in-time tooltip per call, picked at random from the given tips, and
 * limits each screen tag to one displayed tooltip per 24 hours. Both show methods check the tag's
 * last timestamp, shuffle the tips, drop those recorded as shown, and pass the first remaining tip
 * to handleTooltipShow. handleTooltipShow waits one second on the IO scheduler and then calls
 * showTooltip on the main thread. showTooltip displays the tooltip only if its anchor view exists
 * and is visible, then stores the tag's new timestamp. State lives in the Store as a JSON map from
 * tag to timestamp plus a set of tip names; tips enter that set only through dismissJitTips.
 */
package com.gallavio.android;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.Store;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.util.JsonParserImpl;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * this class handle logic for Just In Time tooltip show policy
 * **/

public class JITTipsController {

    private static final String TAG_LOG = JITTipsController.class.getSimpleName();

    /**
     * Persistent key-value store that holds both the timestamp map and the set of shown tip names.
     */
    private Store store;
    /**
     * Static, so it holds the most recent delay timer started by any instance; each new tooltip
     * overwrites it.
     */
    private static Disposable lastTooltipTask;
    /**
     * Milliseconds between picking a tip and trying to display it.
     */
    private static final int JIT_TIP_FIRST_APPEARANCE_DELAY = 1000;
    /**
     * Milliseconds after which a shown tooltip closes by itself.
     */
    private static final int JIT_TIP_DURATION = 8000;
    /**
     * Minimum gap per tag; 86400000 ms is 24 hours.
     */
    private static final long JIT_MIN_DISTANCE = 86400000L;

    /**
     * Changing either key string leaves data already saved under the old key unread.
     */
    private static final String STORE_KEY_JIT_TOOLTIP_TIMESTAMP = "STORE_KEY_JIT_TOOLTIP_TAG_TIMESTAMP";
    private static final String STORE_KEY_JIT_SHOWN_TOOLTIPS = "STORE_KEY_JIT_SHOWN_TOOLTIPS";

    public JITTipsController() {
        store = Controller.getInstance().getStore();
    }

    // class that represent a single tip that can be shown
    public enum Tip {
        // Source holder fragment Toolbar tooltip
        SOURCEHOLDER_FRAGMENT_SHARE("jit_tip_preview_share", R.id.menuid_fragment_share),
        SOURCEHOLDER_FRAGMENT_EDIT("jit_tip_preview_edit", R.id.menuid_fragment_edit),
        SOURCEHOLDER_FRAGMENT_FAVORITE("jit_tip_preview_favorite", R.id.menuid_fragment_mark_non_favorite),

        // Label fragment FAB tooltip
        LABELS_FRAGMENT_ADD_LABEL("jit_tip_label_add_new_item", R.id.menuid_label_create),

        // Family fragment FAB tooltip
        FAMILY_FRAGMENT_POST_TO_FAMILY("jit_tip_family_add_new_item", R.id.menuid_pin_to_family);

        private String messageKey;
        /**
         * Id of the anchor view looked up in the activity; the tip is skipped if that view is
         * absent or not visible.
         */
        private int viewId;

        Tip(String messageKey, int viewId) {
            this.messageKey = messageKey;
            this.viewId = viewId;
        }

        public String getMessageKey() {
            return messageKey;
        }

        public int getViewId() {
            return viewId;
        }
    }

    // screen tags that tells who is the caller
    public enum TipTag {
        /**
         * Each tag has its own 24-hour window, so tips on different screens do not block each
         * other.
         */
        SOURCEHOLDER_FRAGMENT,
        LABELS,
        FAMILY_FRAGMENT
    }

    // DO NOT Forget TO DISPOSE THIS
    public void showJitTipsWithSource(Activity activity, TipTag activityTag, SourcePlugin source, Tip... tips) {

        // Example: a tag last shown at time T blocks calls until T + 86400000. A tag that was
        // never shown reads 0 and passes.
        if (System.currentTimeMillis() < (retrieveTimestamp(activityTag) + JIT_MIN_DISTANCE)) {
            Log.debug(TAG_LOG, () -> "can't show tip with tag: " + activityTag + ", not now");
            return;
        }

        /*
         * we want to shuffle the tips set
         * then filter it showing only those are not already shown
         * now we can take the first element to return to UI
         * */
        Observable.fromIterable(shuffleTips(tips))
                .filter(tip -> !retrieveShownTips().contains(tip))
                .firstElement()
                .subscribe(tip -> handleTooltipShow(activity, tip, source, activityTag), RXUtils.LOG_ERROR);

    }

    /**
     * Same flow as showJitTipsWithSource but with no source, so the text comes from the plain
     * localization key. If every tip is already recorded as shown, firstElement completes empty
     * and nothing is shown or timestamped.
     */
    public void showJitTips(Activity activity, TipTag activityTag, Tip... tips) {

        if (System.currentTimeMillis() < (retrieveTimestamp(activityTag) + JIT_MIN_DISTANCE)) {
            Log.debug(TAG_LOG, () -> "can't show tip with tag: " + activityTag + ", not now");
            return;
        }

         /*
         * we want to shuffle the tips set
         * then filter it showing only those are not already shown
         * now we can take the first element to return to UI
         * */
        Observable.fromIterable(shuffleTips(tips))
                .filter(tip -> !retrieveShownTips().contains(tip))
                .firstElement()
                .subscribe(tip -> handleTooltipShow(activity, tip, null, activityTag), RXUtils.LOG_ERROR);
    }

    /**
     * Marks tips as shown so neither show method offers them again. Each tip costs one read and
     * one write of the stored set.
     */
    public void dismissJitTips(Tip... tips) {
        for (Tip tip : tips) {
            addToShownTips(tip);
        }
    }

    /**
     * Cancels a delayed display that has not fired yet; disposing a task that already finished has
     * no effect.
     */
    public void disposeLastTooltipTask() {
        if (lastTooltipTask != null) {
            lastTooltipTask.dispose();
        }
    }

    /**
     * Arrays.asList is backed by the varargs array, so the shuffle also reorders the array the
     * caller passed.
     */
    private List<Tip> shuffleTips(Tip... tips) {
        List<Tip> tipList = Arrays.asList(tips);
        Collections.shuffle(tipList);
        return tipList;
    }

    /**
     * A null activity is dropped before scheduling. The timer fires once after
     * JIT_TIP_FIRST_APPEARANCE_DELAY, and its handle replaces lastTooltipTask.
     */
    private void handleTooltipShow(Activity activity, Tip tip, SourcePlugin source, TipTag activityTag) {

        if (activity == null)
            return;

        lastTooltipTask =
                Observable
                        .timer(JIT_TIP_FIRST_APPEARANCE_DELAY, TimeUnit.MILLISECONDS, Schedulers.io())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> showTooltip(activity, tip, source, activityTag), RXUtils.LOG_ERROR);
    }


    private void showTooltip(Activity activity, Tip tip, SourcePlugin source, TipTag activityTag) {

        // The view is looked up only after the delay, so if the screen has changed meanwhile, no
        // tooltip is shown and no timestamp is written.
        View tooltipView = activity.findViewById(tip.getViewId());

        // the tooltip view doesn't exist or is not visible, then stop here
        if (tooltipView == null || tooltipView.getVisibility() != View.VISIBLE) {
            return;
        }

        // Clears any tooltip already on this activity, so only one from here is visible at a time.
        Tooltip.removeAll(activity);

        Localization loc = Controller.getInstance().getLocalization();
        // With a source, the text is looked up through the source's tag, so the wording can vary
        // by source.
        final String message = source != null ?
                loc.getLanguageWithSource(tip.getMessageKey(), source.getTag())
                : loc.getLanguage(tip.getMessageKey());
        Tooltip.make(activity, getDefaultTooltipBuilder(tooltipView, message)).show();

        // The timestamp is written only after a tooltip was really shown, so skipped attempts
        // leave the 24-hour window open.
        updateTimestamp(activityTag);
    }

    /**
     * Public and static, so other screens can build tooltips with the same anchor, timing and
     * style as the JIT tips.
     */
    @NonNull
    public static Tooltip.Builder getDefaultTooltipBuilder(View view, String message) {
        return decorateBuilder(view, message, new Tooltip.Builder());
    }

    /**
     * Same as above, but the builder uses the given custom layout.
     */
    @NonNull
    public static Tooltip.Builder getDefaultTooltipBuilder(View view, String message, int layout) {
        return decorateBuilder(view, message, new Tooltip.Builder(layout));
    }

    @NonNull
    protected static Tooltip.Builder decorateBuilder(View view, String message, Tooltip.Builder builder) {

        // The tooltip is anchored above the view and closes on a touch anywhere, without consuming
        // it, or after 8000 ms; it stays fitted to the screen and has an arrow, an overlay and the
        // balloon style.
        return builder
                .anchor(view, Tooltip.Gravity.TOP)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, JIT_TIP_DURATION)
                .fitToScreen(true)
                .text(message)
                .withArrow(true)
                .withOverlay(true)
                .withStyleId(R.style.tool_tip_balloon_layout);
    }

    // read the stored timestamp for the given tag, 0 if there is none
    private long retrieveTimestamp(TipTag activityTag) {

        HashMap<TipTag, Long> allTimestamp = retrieveAllTimestampForAllActivity();

        if (allTimestamp.containsKey(activityTag))
            return allTimestamp.get(activityTag);
        else
            return 0;
    }

    private HashMap<TipTag, Long> retrieveAllTimestampForAllActivity() {

        // An empty default means nothing has been saved yet; a null parse result becomes an empty
        // map below.
        String storeString = store.get(STORE_KEY_JIT_TOOLTIP_TIMESTAMP, String.class, "");

        // TypeToken keeps the generic map type, so the parser can rebuild TipTag keys and Long
        // values.
        Type tipTagLongHashMap = new TypeToken<HashMap<TipTag, Long>>() {}.getType();
        HashMap<TipTag, Long> allTimestamp = JsonParserImpl.getNewInstance().fromJson(storeString, tipTagLongHashMap);

        return allTimestamp == null ? new HashMap<>() : allTimestamp;
    }

    private void updateTimestamp(TipTag activityTag) {

        HashMap<TipTag, Long> allTimestamp = retrieveAllTimestampForAllActivity();
        Log.debug(TAG_LOG, () -> "all timestamps map: " + allTimestamp.toString());

        if (allTimestamp.containsKey(activityTag)) {
            allTimestamp.remove(activityTag);
        }

        // The whole map is written back each time, so the timestamps of other tags are kept.
        allTimestamp.put(activityTag, System.currentTimeMillis());

        store.put(STORE_KEY_JIT_TOOLTIP_TIMESTAMP,
                JsonParserImpl.getNewInstance().toJson(allTimestamp));
    }

    private HashSet<Tip> retrieveShownTips() {

        // The set is stored as names; the raw HashSet class is the type hint, and an empty set is
        // the default.
        HashSet<String> shownTipsStrings = store.get(STORE_KEY_JIT_SHOWN_TOOLTIPS, HashSet.class, new HashSet<>());
        // A stored name that no longer matches a Tip makes valueOf throw, and blockingGet rethrows
        // that to the caller.
        HashSet<Tip> shownTips = Observable.fromIterable(shownTipsStrings)
                .map(Tip::valueOf)
                .collectInto(new HashSet<Tip>(), HashSet::add)
                .blockingGet();
        return shownTips;
    }

    private void updateShownTips(HashSet<Tip> shownTips) {
        // Stores names rather than ordinals, matching the valueOf conversion done on read.
        HashSet<String> shownTipsStrings = Observable.fromIterable(shownTips)
                .map(Tip::name)
                .collectInto(new HashSet<String>(), HashSet::add)
                .blockingGet();
        store.put(STORE_KEY_JIT_SHOWN_TOOLTIPS, shownTipsStrings);
    }

    /**
     * Read-modify-write of the stored set; adding a tip that is already present leaves the set
     * unchanged.
     */
    private void addToShownTips(Tip tip) {
        HashSet<Tip> hashSet = retrieveShownTips();
        hashSet.add(tip);
        updateShownTips(hashSet);
    }

}
