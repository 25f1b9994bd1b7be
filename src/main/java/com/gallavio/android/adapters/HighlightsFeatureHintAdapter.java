/*
 * Lists feature hints, each row showing a title, a description and button text that arrive as
 * observables, plus an image and a click action. Every bound holder owns a CompositeDisposable
 * stored in holderDisposableMap. Rebinding a holder disposes its old disposable before subscribing
 * again, and setItems disposes all of them before swapping the list. onDetachedFromRecyclerView
 * disposes them but leaves the map entries in place. getHintById searches the current list by
 * feature id.
 */
package com.gallavio.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.client.controller.NotificationTriggerFactory;
import com.gallavio.util.RXUtils;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighlightsFeatureHintAdapter extends MultipleRVAdapterWrapper.ViewTypeMappedAdapter {

    public static final int FEATURE_HINT_VIEW_TYPE = 99823;
    private static final String FEATURE_HINT_VIEW_TYPE_STRING = "featureHint_viewType";
    private static final String TAG_LOG = HighlightsFeatureHintAdapter.class.getSimpleName();
    /**
     * The map is static and filled once in the static block, so all instances share the single
     * string-to-number mapping handed to the wrapper.
     */
    private static final Map<String, Integer> VIEW_TYPE_MAP = new HashMap<>();
    /**
     * Entries are keyed by holder identity, and each holder has at most one live
     * CompositeDisposable: a rebind disposes the previous one, and setItems disposes every one
     * before clearing the map.
     */
    private final Map<HighlightsFeatureHintViewHolder, CompositeDisposable> holderDisposableMap = new HashMap<>();
    /**
     * Read by getItemCount, getItemId, onBindViewHolder and getHintById; setItems replaces it only
     * inside its main-thread chain.
     */
    private List<FeatureHint> items;

    static {
        VIEW_TYPE_MAP.put(FEATURE_HINT_VIEW_TYPE_STRING, FEATURE_HINT_VIEW_TYPE);
    }

    public HighlightsFeatureHintAdapter(List<FeatureHint> items) {
        this.items = items;
    }

    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(VIEW_TYPE_MAP);
    }

    public void setItems(List<FeatureHint> items) {
        // Disposes every holder subscription, then swaps the list and clears the map, then
        // notifies, all in one turn of the main thread, where binds read the map and the list.
        // Until that chain runs, items still holds the old list.
        Observable.fromIterable(holderDisposableMap.values())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(Disposable::dispose)
                .ignoreElements()
                .andThen(
                        Completable.fromAction(() -> {
                            holderDisposableMap.clear();
                            this.items = items;
                        })
                )
                .andThen(
                        Completable.fromAction(this::notifyDataSetChanged)
                )
                .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // This disposes the subscriptions but keeps the entries; a later bind of the same holder
        // disposes its stale entry again and replaces it.
        for (Disposable holderDisposableEntry : holderDisposableMap.values()) {
            RXUtils.dispose(holderDisposableEntry);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_highlights_feature_hint, parent, false);
        return new HighlightsFeatureHintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HighlightsFeatureHintViewHolder currentViewHolder = (HighlightsFeatureHintViewHolder) holder;
        // Disposing the earlier subscriptions first stops late emissions for the holder's previous
        // item from writing text into this recycled holder.
        CompositeDisposable compositeDisposable = holderDisposableMap.get(currentViewHolder);
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
        holderDisposableMap.put(currentViewHolder, compositeDisposable);

        // position indexes the current list, so the list must match the count last reported;
        // setItems keeps this by swapping the list and notifying in one main-thread turn.
        FeatureHint item = items.get(position);
        // Records the hint's feature id on the holder, where getType can read it back.
        currentViewHolder.setType(item.getFeatureId());

        // The row and its button run the same action of the bound item.
        currentViewHolder.itemView.setOnClickListener(v -> item.getAction().run());
        // Each text stream is switched to the main thread before it sets its TextView. An error is
        // only logged and ends that stream, leaving the last text shown.
        compositeDisposable.addAll(
                item.getButtonText()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(currentViewHolder.btn::setText, RXUtils.LOG_ERROR),
                item.getTitle()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(currentViewHolder.title::setText, RXUtils.LOG_ERROR),
                item.getDescription()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(currentViewHolder.description::setText, RXUtils.LOG_ERROR)
        );
        currentViewHolder.btn.setOnClickListener(v -> item.getAction().run());
        currentViewHolder.img.setImageResource(item.getImageID());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getDescription().hashCode();
    }

    /**
     * The list is the one held when this method is called, and it is iterated when the Maybe is
     * subscribed. The Maybe emits the first hint whose feature id equals handledHint, or completes
     * empty if none matches.
     */
    public Maybe<FeatureHint> getHintById(NotificationTriggerFactory.Type handledHint) {
        return Observable
                .fromIterable(items)
                .filter(featureHint -> featureHint.getFeatureId().equals(handledHint))
                .firstElement();
    }

    @Override
    public int getItemViewType(int position) {
        return FEATURE_HINT_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * A static holder that looks up its four views once, at construction; type holds the feature
     * id set on each bind.
     */
    public static class HighlightsFeatureHintViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView description;
        private TextView btn;
        private ImageView img;
        private NotificationTriggerFactory.Type type;

        public HighlightsFeatureHintViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_feature_hint_title);
            description = (TextView) itemView.findViewById(R.id.txt_feature_hint_description);
            btn = (TextView) itemView.findViewById(R.id.btn_feature_hint_enable);
            img = (ImageView) itemView.findViewById(R.id.img_feature_hint_img);
        }

        public NotificationTriggerFactory.Type getType() {
            return type;
        }

        public void setType(NotificationTriggerFactory.Type type) {
            this.type = type;
        }
    }
}
