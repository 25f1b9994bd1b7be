/*
 * Serves a playback from an in-memory list of item locations, where a position's track number is
 * an index into that list. Items can be appended in bulk, looked up with wrap-around indexing, or
 * removed by item id through the inherited position lookup. Each instance registers itself on the
 * shared bus for both metadata message types when constructed. `release` must be called to
 * unregister it.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessageHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ItemLocationArrayPlayback extends Playback implements BusMessageHandler {

    private static final String TAG_LOG = Playback.class.getSimpleName();

    private List<ItemLocation> script = new ArrayList<ItemLocation>();

    public ItemLocationArrayPlayback(ItemLocation ... itemLocations) {
        // Delegating to the no-argument constructor makes the varargs form register on the bus as
        // well.
        this();
        Collections.addAll(script, itemLocations);
    }

    public void add(ItemLocation ... itemLocations) {
        Collections.addAll(script, itemLocations);
    }

    public void add(Collection<ItemLocation> itemLocations) {
        script.addAll(itemLocations);
    }

    public ItemLocationArrayPlayback() {
        Bus.getInstance().registerMessageHandler(MetadataBusMessage.class, this);
        Bus.getInstance().registerMessageHandler(MetadataMultipleOperationsBusMessage.class, this);
    }

    @Override
    public ItemLocation getItemAt(Position position) {
        if (position.isUnknown() || size() == 0) {
            return ItemLocation.NO_ITEM_LOCATION;
        }
        // Tracks outside the list wrap around both ways. With three items, track 7 gives 7 % 3 =
        // 1. Track -1 gives -1, which the next step turns into 2, the last item.
        int index = position.getTrack() % size();
        if(index < 0) {
            index = index + size();
        }

        return script.get(index);
    }

    @Override
    public int size() {
        return script.size();
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    @Override
    public boolean removeItem(Long itemId, RefreshablePlugin refreshablePlugin) {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "removeItem " + itemId + " in " + refreshablePlugin.getTag());
        }
        Position position = getPositionOfItem(itemId, refreshablePlugin);
        Integer track = position.getTrack();
        if(Log.isLoggable(Log.DEBUG)) {
            if(track == null) {
                Log.debug(TAG_LOG, "Item not found in this playback object");
            } else {
                Log.debug(TAG_LOG, "It's track #" + track);
            }
        }
        // An item is removed only when its position is known and carries a track. Every later item
        // then moves down one track.
        if(!position.isUnknown()) {
            if(track != null) {
                if(Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Removing item " + itemId);
                }
                // Calling `intValue()` selects `List.remove(int)`, which removes by index rather
                // than by object equality.
                return script.remove(track.intValue()) != null;
            } else {
                if(Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Item cannot be removed form the list of item location");
                }
            }
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Unregistering both handlers here matches the two registrations in the constructor.
        Bus.getInstance().unregisterMessageHandler(MetadataBusMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(MetadataMultipleOperationsBusMessage.class, this);
    }

    /**
     * Returns all the item locations
     */
    @Override
    public ItemLocation[] getItemLocations() {
        // `toArray` fills a new array, so callers can change it without touching the list.
        return script.toArray(new ItemLocation[script.size()]);
    }
}
