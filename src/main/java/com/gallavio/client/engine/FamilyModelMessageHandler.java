/*
 * Turns family bus messages into user notifications along two paths. A change in the member list
 * is compared as sets of user ids against the previous model, and any newcomers produce one
 * combined notification; nothing happens when the previous model was empty. Each added item goes
 * through an Rx pipeline built once in the constructor. Items from a first refresh are dropped,
 * and the rest are mapped to ids and kept only when the stored owner differs from the current
 * user. They are then throttled so that only the latest item of each window reaches
 * onNewFamilyItem, which posts an item notification and updates the snackbar sync timestamp.
 */
package com.gallavio.client.engine;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilySnackbarNotificationController;
import com.gallavio.client.controller.NotificationController;
import com.gallavio.client.source.family.FamilyItemAdded;
import com.gallavio.client.source.family.FamilyModel;
import com.gallavio.client.source.family.FamilyModelChangeBusMessage;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.storage.Tuple;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FamilyModelMessageHandler implements BusMessageHandler {

    private Controller controller;

    /**
     * Throttle window: with 10000 ms, five qualifying items arriving within ten seconds yield a
     * single notification, for the last of them. The constructor reads the window through
     * getThrottleDelayMillis, so an override changes it.
     */
    private final long THROTTLE_DELAY_MILLIS = 10000l;
    /**
     * receiveMessage feeds every FamilyItemAdded into this subject; the subscription set up in the
     * constructor does all further filtering and dispatch.
     */
    private PublishSubject<FamilyItemAdded> receivedItemSubject;

    public FamilyModelMessageHandler(Controller controller) {
        this.controller = controller;
        receivedItemSubject = PublishSubject.create();
        // The cheap first-refresh check runs before itemFromOtherMembers, which reads the item's
        // row from the family metadata table and the user profile. throttleLast emits only the
        // most recent surviving id per window. An error in the chain is logged by
        // RXUtils.LOG_ERROR and, as with any Rx onError, ends the subscription.
        receivedItemSubject.filter(familyItemAdded -> itemFromIncrementalRefresh(familyItemAdded))
                .map(FamilyItemAdded::getItemId)
                .filter(itemId -> itemFromOtherMembers(itemId))
                .throttleLast(getThrottleDelayMillis(), TimeUnit.MILLISECONDS)
                .subscribe(this::onNewFamilyItem, RXUtils.LOG_ERROR);
    }

    private boolean itemFromIncrementalRefresh(FamilyItemAdded familyItemAdded) {
        return !familyItemAdded.isFirstRefresh();
    }

    /**
     * Reads the item's row from the family plugin metadata table and compares its owner column
     * with the current profile user id. An undefined owner returns false, so that item is dropped
     * like one of the user's own.
     */
    private boolean itemFromOtherMembers(Long itemId) {
        final Tuple t = MediaMetadataUtils.retrieveItemTuple(itemId,
                Controller.getInstance()
                        .getRefreshablePluginManager()
                        .getFamilyPlugin()
                        .getMetadataTable());
        String ownerId = t.getStringFieldOrNullIfUndefined(t.getColIndexOrThrow("owner"));
        String currentUserId = new ProfileHelper().getConfiguration().getProfileModel().getUserid();
        return ownerId != null && !ownerId.equals(currentUserId);
    }

    @Override
    public void receiveMessage(BusMessage message) {
        // Any other message type is ignored.
        if (message instanceof FamilyModelChangeBusMessage) {
            handleFamilyModelChangeBusMessage((FamilyModelChangeBusMessage) message);
        } else if (message instanceof FamilyItemAdded) {
            FamilyItemAdded familyItemAdded = (FamilyItemAdded) message;
            receivedItemSubject.onNext(familyItemAdded);
        }
    }

    private void handleFamilyModelChangeBusMessage(FamilyModelChangeBusMessage message) {
        FamilyModel newModel = message.getNewModel();
        FamilyModel oldModel = message.getOldModel();

        if (oldModel.isEmpty()) return; // no previous family members known, nothing to compare with

        // Example: old members {a, b}, new members {b, c, d} gives {c, d}; a member who left is
        // not reported.
        Set<String> newUsersIds = newIdsInModel(oldModel, newModel);
        if (!newUsersIds.isEmpty()) notifyNewUsersInFamily(newModel, newUsersIds);
    }

    /**
     * Returns all new user ids in the newModel, that were not present in the oldModel
     * @return all user ids that are in the newModel but not in the oldModel.
     */
    protected Set<String> newIdsInModel(FamilyModel oldModel, FamilyModel newModel) {
        Set<String> oldIds = extractUserIds(oldModel);
        Set<String> newIds = extractUserIds(newModel);
        // Both sets are built fresh by extractUserIds, so removeAll changes neither model.
        newIds.removeAll(oldIds);
        return newIds;
    }

    /**
     * Duplicate user ids collapse into one entry; a model with no members gives an empty set.
     */
    private Set<String> extractUserIds(FamilyModel model) {
        Set<String> userIds = new HashSet<>();
        for (FamilyModel.FamilyMember member : model.getMembers()) {
            userIds.add(member.getUserId());
        }
        return userIds;
    }

    /**
     * The model and ids are passed so that an override can use them; the default ignores them and
     * shows one plural notification.
     */
    protected void notifyNewUsersInFamily(FamilyModel newModel, Set<String> userIds) {
        // a single notification covers all the new members
        showNewMembersNotification();
    }

    private FamilyModel.FamilyMember findUserById(String userId, FamilyModel modelSupplier) {
        for (FamilyModel.FamilyMember member : modelSupplier.getMembers()) {
            if (member.getUserId().equals(userId)) {
                return member;
            }
        }
        return null;
    }

    protected void showNewMemberNotification(String name) {
        new NotificationController(controller).showNotificationNewMemberInYourFamily(name);
    }

    protected void showNewMembersNotification() {
        new NotificationController(controller).showNotificationNewMembersInYourFamily();
    }

    /**
     * Called by the throttled pipeline with the last qualifying item id of a window.
     */
    protected void onNewFamilyItem(Long itemId) {
        showNewItemNotification(itemId);
        updateNewFamilyItemSnackbar();
    }

    protected void showNewItemNotification(Long itemId) {
        controller.getNotificationController().showNotificationNewItemIntoFamilyWall(itemId);
    }

    /**
     * Subscribed with a no-op consumer: the result is discarded and errors are only logged.
     */
    protected void updateNewFamilyItemSnackbar() {
        new FamilySnackbarNotificationController().updateFamilySyncTimestamp()
                .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    protected long getThrottleDelayMillis() {
        return THROTTLE_DELAY_MILLIS;
    }
}
