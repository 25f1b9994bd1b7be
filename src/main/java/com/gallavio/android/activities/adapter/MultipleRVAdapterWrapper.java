/*
 * Joins several sub-adapters into one RecyclerView list. Each active sub-adapter owns a contiguous
 * block of positions in registration order. A global position becomes a local one by subtracting
 * the item counts of earlier active adapters, and inactive adapters take no positions. View
 * holders are created by the active adapter whose ViewTypeMap declares the requested view type,
 * and binding is routed by position. Any change inside a sub-adapter, and any call to setActive,
 * is reported to the RecyclerView as a full data-set change.
 */
package com.gallavio.android.activities.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleRVAdapterWrapper extends RecyclerView.Adapter implements SectionItem {

    /**
     * Holds registration order, active flags and the view-type lookup for every sub-adapter.
     */
    private final Adapters adapters = new Adapters();

    public MultipleRVAdapterWrapper() {
        // Ids come from the sub-adapters through getItemId, so stable ids only hold if ids do not
        // repeat across sub-adapters.
        setHasStableIds(true);
    }

    /**
     * A newly added adapter starts out active.
     */
    public void addAdapter(ViewTypeMappedAdapter adapter) {
        adapters.add(adapter);
        // Every sub-adapter change is forwarded as a full data-set change, so it rebinds the whole
        // combined list.
        adapter.registerAdapterDataObserver(new DataSetObserverWrapper());
    }

    public void addAdapter(ViewTypeMappedAdapter adapter, boolean active) {
        addAdapter(adapter);
        // Changes the flag without calling notifyDataSetChanged, unlike the public setActive.
        adapters.setActive(adapter, active);
    }

    public void setActive(ViewTypeMappedAdapter adapter, boolean active) {
        adapters.setActive(adapter, active);
        // The full notify makes the RecyclerView recompute every position, since toggling one
        // adapter shifts all blocks after it.
        notifyDataSetChanged();
    }

    public boolean isActive(ViewTypeMappedAdapter adapter) {
        return adapters.isActive(adapter);
    }

    private List<ViewTypeMappedAdapter> getAdapters() {
        return adapters.getAdapters();
    }


    @Override
    public int getItemCount() {
        // Only active adapters are counted, because getAdapters returns the cached active list.
        int itemCount = 0;
        for (RecyclerView.Adapter adapter : getAdapters()) {
            itemCount += adapter.getItemCount();
        }
        return itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The map is a HashMap with no fixed iteration order, so if two active adapters declare
        // the same view type, either one may create the holder.
        Map<ViewTypeMap, AdapterState> typeViewMap = adapters.getTypeViewStateMap();
        for (Map.Entry<ViewTypeMap, AdapterState> entry : typeViewMap.entrySet()) {
            if (entry.getKey().containsViewType(viewType)) {
                AdapterState state = entry.getValue();
                if (state.isActive) {
                    return state.adapter.onCreateViewHolder(parent, viewType);
                }
            }
        }
        // notifyIssue always throws, so the null return below is never reached.
        notifyIssue(viewType);
        return null;
    }

    /**
     * Builds a message with the requested view type and the media-type keys of every registered
     * map and of the active ones, then throws it as a RuntimeException.
     */
    private void notifyIssue(int viewType) {
        String msg = "Looking for viewType: " + viewType;
        String activeElems = "Active View Types: ";
        String supportedElems = "Supported View Types: ";

        Map<ViewTypeMap, AdapterState> typeViewMap = adapters.getTypeViewStateMap();
        for (Map.Entry<ViewTypeMap, AdapterState> entry : typeViewMap.entrySet()) {
            supportedElems = supportedElems + computeKeysRepresentation(entry.getKey()) + ",";
            if (entry.getValue().isActive) {
                activeElems = activeElems + computeKeysRepresentation(entry.getKey()) + ",";
            }

        }
        String issueDescription = msg + " " + supportedElems + " " + activeElems;
        throw new RuntimeException(issueDescription);
    }

    private String computeKeysRepresentation(ViewTypeMap viewTypeMap) {
        return viewTypeMap.mTypeMap.keySet().toString();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Inactive adapters are attached too, so they are already attached when they are switched
        // on later.
        for (AdapterState adapter : adapters.getAdaptersStateList()) {
            adapter.adapter.onAttachedToRecyclerView(recyclerView);
        }
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (AdapterState adapter : adapters.getAdaptersStateList()) {
            adapter.adapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // For example, with A inactive (5 items), B active (3) and C active (4), position 5 skips
        // A, passes B as 5 - 3 = 2, and returns C's view type for local position 2.
        for (AdapterState stateAdapter : adapters.getAdaptersStateList()) {
            if (!stateAdapter.isActive) {
                continue;
            }

            int itemCount = stateAdapter.adapter.getItemCount();

            if (position < itemCount) {
                return stateAdapter.adapter.getItemViewType(position);
            }

            // Move to next sub-adapter
            position -= itemCount;
        }

        // A position beyond all active items falls through to view type 0.
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (AdapterState stateAdapter : adapters.getAdaptersStateList()) {
            if (!stateAdapter.isActive) {
                continue;
            }

            int itemCount = stateAdapter.adapter.getItemCount();

            if (position < itemCount) {
                ViewTypeMap typeViewMap = stateAdapter.adapter.getViewTypeMap();
                // The holder is bound only if its view type belongs to this adapter's map;
                // otherwise it is left as it was.
                if (typeViewMap.containsViewType(holder.getItemViewType())) {
                    stateAdapter.adapter.onBindViewHolder(holder, position);
                }
                // The owning adapter has been found, so later adapters are not checked.
                break;
            }

            // Move to next sub-adapter
            position -= itemCount;
        }
    }

    /**
     * Reaches mosaic adapters whether they are active or not, and sends no notification, so
     * existing cells keep their size until they are rebound.
     */
    public void setSpanCount(int spanCount) {
        for (AdapterState adapterState : adapters.getAdaptersStateList()) {
            if (adapterState.adapter instanceof MosaicMediaMetadataRVAdapter) {
                ((MosaicMediaMetadataRVAdapter)adapterState.adapter).setSpanCount(spanCount);
            }
        }
    }





    @Override
    public long getItemId(int position) {
        for (RecyclerView.Adapter adapter : getAdapters()) {
            int itemCount = adapter.getItemCount();
            // Empty adapters are skipped, and a negative position matches nothing and ends at
            // NO_ID. The active-only list keeps this mapping in line with getItemViewType.
            if (position >= 0 && itemCount > 0) {
                if (position < itemCount) {
                    return adapter.getItemId(position);
                }

                // Move to next sub-adapter
                position -= itemCount;
            }
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public Section getItemSection(int position) {
        for (RecyclerView.Adapter adapter : getAdapters()) {
            int itemCount = adapter.getItemCount();
            if (position >= 0 && itemCount > 0) {
                if (position < itemCount) {
                    // A sub-adapter that does not implement SectionItem yields null for its
                    // positions.
                    if (adapter instanceof SectionItem) {
                        return ((SectionItem) adapter).getItemSection(position);
                    } else {
                        return null;
                    }
                }

                // Move to next sub-adapter
                position -= itemCount;
            }
        }
        return null;
    }


    /**
     * Maps media-type strings to view-type ints. It defines no equals or hashCode, so each
     * instance is a separate key in the registry map.
     */
    public static class ViewTypeMap {
        private final Map<String,Integer> mTypeMap;

        public ViewTypeMap(Map<String, Integer> map) {
            this.mTypeMap = map;
        }

        /**
         * Linear scan over the values; the media-type keys are not involved.
         */
        public boolean containsViewType(int viewType) {
            for (Map.Entry<String, Integer> type : mTypeMap.entrySet()) {
                if (type.getValue() == viewType) {
                    return true;
                }
            }
            return false;
        }

        public boolean containsMediaType(String mediaType) {
            for (Map.Entry<String, Integer> type : mTypeMap.entrySet()) {
                if (type.getKey().equals(mediaType)) {
                    return true;
                }
            }
            return false;
        }

    }

    public static abstract class ViewTypeMappedAdapter<VH extends RecyclerView.ViewHolder> extends SelectableAdapter<VH> {

        public int INVALID_ID = -1;

        public abstract ViewTypeMap getViewTypeMap();
        public abstract int getViewTypeCount();
        @Override
        public abstract int getItemViewType(int position);
    }




    /**
     * Range details are dropped and replaced by a full change, because the sub-adapter reports
     * them in its own local positions.
     */
    private class DataSetObserverWrapper extends RecyclerView.AdapterDataObserver {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        }

    private static class Adapters {

        /**
         * The order of this list is the order of the position blocks in the combined list.
         */
        private final ArrayList<AdapterState> adaptersStateList = new ArrayList<>();
        private final Map<ViewTypeMap, AdapterState> mTypeViewStateMap = new HashMap<>();
        /**
         * Cache of the active adapters; null means stale, and both add and setActive reset it.
         */
        private ArrayList<ViewTypeMappedAdapter> active;
        private void add(ViewTypeMappedAdapter adapter) {
            AdapterState state = new AdapterState(adapter, true);
            mTypeViewStateMap.put(adapter.getViewTypeMap(), state);
            adaptersStateList.add(state);
            active = null;
        }

        private void setActive(ViewTypeMappedAdapter adapter, boolean active) {
            for (AdapterState state : adaptersStateList) {
                // The first registered entry equal to the adapter is updated; an unregistered
                // adapter is ignored.
                if (state.adapter.equals(adapter)) {
                    state.isActive = active;
                    this.active = null;
                    break;
                }
            }
        }

        private boolean isActive(RecyclerView.Adapter adapter) {
            for (AdapterState state : adaptersStateList) {
                if (state.adapter.equals(adapter)) {
                    return state.isActive;
                }
            }
            // An adapter that was never registered counts as inactive.
            return false;
        }

        private List<ViewTypeMappedAdapter> getAdapters() {
            if (active == null) {
                active = new ArrayList<>();
                for (AdapterState state : adaptersStateList) {
                    if (state.isActive) {
                        active.add(state.adapter);
                    }
                }
            }
            // The cached list itself is returned, so every caller shares the same instance until
            // it is invalidated.
            return active;
        }

        private List<AdapterState> getAdaptersStateList() {
            return adaptersStateList;
        }

        public Map<ViewTypeMap, AdapterState> getTypeViewStateMap() {
            return mTypeViewStateMap;
        }
    }
    private static class AdapterState {

        private final ViewTypeMappedAdapter adapter;
        private boolean isActive;

        AdapterState(ViewTypeMappedAdapter adapter1, boolean active) {
            this.adapter = adapter1;
            this.isActive = active;
        }
    }



}
