package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.CommonBusMessage;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.MetadataMultipleOperationsBusMessage;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;

/**
 * An object providing the access to a list of media items which can be
 * played.
 */
@SuppressWarnings("rawtypes")
public abstract class Playback {

    private static final String TAG_LOG = Playback.class.getSimpleName();

    /** Local/remote availability of the playback items */
    public enum PlaybackMode {
        UNDEFINED, PENDING, LOCAL_ONLY, LOCAL_AND_REMOTE
    }

    /**
     * Position returned when an item is not part of this playback
     */
    public final Position UNKNOWN_POSITION = new UnknownPosition();

    private ItemLocation itemLocation;

    protected PlaybackModeChangeListener playbackChangeListener;

    /* Represented by an item location */
    protected Position position;

    protected PlaybackMode playbackMode;

    protected Playback() {
        this.position = new Position(null, null);
        this.playbackMode = PlaybackMode.UNDEFINED;
    }

    /**
     * Returns the item location with id and plugin the same as the current ones
     * @return The current item location, or a default one if the current is not yet set.
     */
    public ItemLocation getCurrentItemLocation() {

        // The cached location is reused only while its id and plugin still match the item at the
        // current position.
        if (itemLocation != null) {
            // The current item is still in sync with the position, return it
            if ((itemLocation.getId().equals(getItemAt(position).getId()))&&(itemLocation.getPlugin()==getItemAt(position).getPlugin())) {
                return itemLocation;
            }
        }

        if (position == UNKNOWN_POSITION) {
            return ItemLocation.NO_ITEM_LOCATION;
        }

        // Size == 0 -> no items at all
        if (size() == 0) {
            return ItemLocation.NO_ITEM_LOCATION;
        }

        // If the current position is out of bounds we always get the current
        // item as the first item
        if (position.getTrack() == null || position.getTrack().intValue() >= size()) {
            position = new Position(0);
        }

        itemLocation = getItemAt(position);
        return itemLocation;
    }

    /**
     * @param plcListener The playbackChangeListener to set
     */
    public void setOnPlaybackModeChangeListener(PlaybackModeChangeListener plcListener) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setting playbackmodechangelistener to "+plcListener);
        }
        playbackChangeListener = plcListener;
    }


    /**
     * @return the playbackMode
     */
    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    /**
     * @param playbackMode the playbackMode to set
     */
    public void setPlaybackMode(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
        if (playbackChangeListener != null) {
            playbackChangeListener.onPlaybackModeChange(this);
        }
    }

    /**
     * @return the current position inside the current item currently being
     * played
     */
    public Long getCurrentPositionWithinItem() {
        return position.getMilliseconds();
    }


    /**
     * @return the position of the collection in the script
     */
    public Position getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void moveTo(Position position) {
        // Only the upper bound is checked; negative tracks are not rejected.
        if(position.getTrack().intValue()>=size())
        {
            throw new IllegalArgumentException("Invalid position: "+position+" script size is "+size());
        }
        this.position = position;
    }

    /**
     * position of a local or remote item within a script
     * @param id
     * @param plugin
     * @return the position of the item, or UNKNOWN_POSITION if not found
     */
    public Position getPositionOfItem(Long id,RefreshablePlugin plugin) {
        ItemLocation[] itemLocations = getItemLocations();
        for (int i = 0; i < size(); ++i) {
            ItemLocation itemLocation = itemLocations[i];
            if (id.equals(itemLocation.getId())&&plugin.equals(itemLocation.getPlugin())) {
                return new Position(i);
            }
        }
        return UNKNOWN_POSITION;
    }

    
    /**
     * 
     * @param id
     * @return the identifier of the item located at the next position
     */
    public Long getNextIdOfTheNextPosition(Long id,SourcePlugin plugin) {
        ItemLocation[] itemLocations = getItemLocations();
        for (int i = 0; i < size(); ++i) {
            ItemLocation itemLocation = itemLocations[i];
            if (id.equals(itemLocation.getId())&&plugin.equals(itemLocation.getPlugin())) {
                i++;
                if( i< size()){
                    itemLocation  = itemLocations[i];
                }else if(i==size()){
                    itemLocation  = itemLocations[0];
                }
                return itemLocation.getId();
            }
        }
        return -1l;
    }
    
    
    /**
     * Receives notifications about changes made to the metadata items or their 
     * view entries and updates the positions to act on up-to-date item
     * 
     * @param msg notification of the modification of a metadata item
     */
    @SuppressWarnings("unchecked")
    public void receiveMessage(BusMessage msg) {
        if (msg instanceof MetadataBusMessage) {
            MetadataBusMessage metadataBusMessage = (MetadataBusMessage) msg;
            // Action 1 refreshes the changed item's locations from the database; action 2 removes
            // the item from the playback.
            if (metadataBusMessage.getAction() == CommonBusMessage.ACTION_UPDATED) {                
                Position position = getPositionOfItem((Long) metadataBusMessage.getKey(), metadataBusMessage
                        .getRefreshablePlugin());
                ItemLocation itemToUpdate = getItemAt(position);
                if (itemToUpdate != ItemLocation.NO_ITEM_LOCATION) {
                    // The item has changed in the local source: refresh the 
                    // local version
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Refreshing from DB the position of item " + itemToUpdate.getId());
                    }
                    itemToUpdate.refreshLocationsFromDB();                    
                }
            } else if (metadataBusMessage.getAction() == CommonBusMessage.ACTION_DELETED) {
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Removing the deleted item " + metadataBusMessage.getKey());
                }
                removeItem((Long) metadataBusMessage.getKey(), metadataBusMessage
                        .getRefreshablePlugin());
            }

        } else if (msg instanceof MetadataMultipleOperationsBusMessage) {
            // Dispatch again each submessage
            for (MetadataBusMessage metadataBusMessage : ((MetadataMultipleOperationsBusMessage)msg).getMetadataBusMessages()) {
                receiveMessage(metadataBusMessage);
            }
        }
    }

    /**
     * @return the number of local available items in this playback
     */
    public int countLocalItems() {
        int numItems = 0;
        ItemLocation[] itemLocations = getItemLocations();
        for (ItemLocation itemLoc : itemLocations) {
            if (itemLoc.getFullItem().isLocal()) {
                numItems++;
            }
        }
        return numItems;
    }

    public boolean hasAtLeastOneRemoteOnlyItem() {
        ItemLocation[] itemLocations = getItemLocations();
        for(ItemLocation itemLoc:itemLocations){
            if(itemLoc.getFullItem().isRemoteOnly()){
                return true;
            }
        }
        return false;
    }

    public boolean hasAtLeastOneLocalItem() {
        ItemLocation[] itemLocations = getItemLocations();
        for(ItemLocation itemLoc:itemLocations){
            if(itemLoc.getFullItem().isLocal()){
                return true;
            }
        }
        return false;
    }

    /**
     * Only another ItemLocationArrayPlayback can be equal: same size, same current location object
     * and offset, and every item at the same track in both.
     */
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        }

        if (obj instanceof ItemLocationArrayPlayback) {
            ItemLocationArrayPlayback p = (ItemLocationArrayPlayback) obj;
            if (this.size() != p.size()) {
                return false;
            }
            // Same size. Verify that both point to the
            // same track and item
            if (this.getCurrentItemLocation() == p.getCurrentItemLocation()
                    && this.getCurrentPositionWithinItem().equals(p.getCurrentPositionWithinItem())) {
                
                // Same items and same positions?
                ItemLocation[] myItemLocations = getItemLocations();
                for (ItemLocation itemLocation : myItemLocations) {
                    Position myTriple = getPositionOfItem(itemLocation.getId(), itemLocation.getPlugin());
                    Position appTriple = p.getPositionOfItem(itemLocation.getId(), itemLocation.getPlugin());
                    if(!myTriple.getTrack().equals(appTriple.getTrack()))
                        return false;
                }

                // ok
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @return the item location for the specified position
     */
    public abstract ItemLocation getItemAt(Position position);

    /**
     * @return array of item locations
     */
    public abstract ItemLocation[] getItemLocations();

    /**
     * Remove the playback itemLocation with the passed id and managed by the
     *  passed source.
     * @param id                Id of the item to remove from the playback
     * @param plugin            Source whose item is to be removed
     * @return whether the item was removed
     */
    public abstract boolean removeItem(Long id, RefreshablePlugin plugin);

    /**
     * @return The number of items that can be played
     */
    public abstract int size();

    /**
     * Release any resource used by the playback
     */
    public void release() {
        // Nothing to do here
    }

    /**
     * Position inside a playback object.
     */
    public class Position {

        private Integer track;

        private Long milliseconds;

        public Position(Integer track, Long milliseconds) {
            this.track = track;
            this.milliseconds = milliseconds;
        }

        public Position(int track)
        {
            this.track = track;
            milliseconds = 0l;
        }

        /**
         * @return the track
         */
        public Integer getTrack() {
            return track;
        }

        /**
         * @param track the track to set
         */
        public Integer setTrack(int track) {
            this.track = track;
            return this.track;
        }

        /**
         * @return the milliseconds
         */
        public Long getMilliseconds() {
            return milliseconds;
        }

        public void resetMilliseconds() {
            milliseconds = 0l;
        }


        /**
         * A null track counts as unknown, so the unknown sentinel and any position built with a
         * null track match.
         */
        public boolean isUnknown() {
            if(getTrack()!=null)
                return getTrack().equals(UNKNOWN_POSITION.getTrack());
            else
                return true;
        }

        public String toString() {
            return "#" + track + " @ " + (milliseconds) + "ms";
        }
        
        /**
         * Moving past the last track wraps to track 0; with size 3, track 2 goes to 0.
         */
        public Position getNext() {
            if (this.isUnknown()) {
                return UNKNOWN_POSITION;
            } else if (isLast()) {
                // re-start back from track #0
                return new Position(0);
            } else {
                return new Position(track + 1);
            }
        }

        /**
         * Moving back from track 0 wraps to the last track; with size 3 that is track 2.
         */
        public Position getPrevious() {
            if (this.isUnknown()) {
                return UNKNOWN_POSITION;
            } else if (isFirst()) {
                // wrap around to the last track
                return new Position(size()-1);
            } else {
                return new Position(track - 1);
            }
        }

        protected boolean isFirst() {
            return (track == 0);
        }

        protected boolean isLast() {
            return (track >= size() - 1);
        }

        public boolean equals(Object obj) {
            if ((obj instanceof Position == false)) {
                return false;
            }

            Position other = (Position) obj;

            // An unknown position is equal to another unknown position as well
            if (this.isUnknown() && other.isUnknown()) {
                return true;
            } else {
                // Two positions are the same if they have the same property
                boolean track = (other.getTrack() != null) ? other.getTrack().equals(
                        this.getTrack()) : (this.getTrack() == null);
                boolean milliseconds = (other.getMilliseconds() != null) ? other.getMilliseconds()
                        .equals(this.getMilliseconds())
                        : (this.getMilliseconds() == null);

                return (track && milliseconds);
            }
        }
    }

    /**
     * setTrack does nothing here, so the sentinel keeps its null track.
     */
    protected class UnknownPosition extends Position {
        
        public UnknownPosition() {
            super(null, null);
        }

        public Integer setTrack(int track) {
            return null;
        }
    }

}
