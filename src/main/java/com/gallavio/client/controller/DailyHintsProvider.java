/*
 * Builds the ordered list of daily hint types and a single high-priority hint for the notification
 * layer. The high-priority hint is the last native user alert type from the configuration, kept
 * only while its trigger is enabled. Low-priority hints come from a fixed sequence filtered by
 * server capability and trigger state, plus a face-consent hint when the face feature is
 * activatable. That list then drops discarded types and whatever getHighPriorityHint yields, so
 * nothing is shown twice. Both results are computed on the io scheduler.
 */
package com.gallavio.client.controller;

import androidx.annotation.NonNull;

import com.gallavio.dal.DiscardedFeatureRepository;
import com.gallavio.dal.FaceFeatureCompat;
import com.gallavio.functional.Optional;
import com.gallavio.sapi.models.features.Feature;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DailyHintsProvider
        implements HintsProvider {

    private static final String TAG_LOG = "DailyHintsProvider";
    /**
     * Created lazily by getFaceFeatureCompat unless a replacement is injected through
     * withFaceFeatureCompat.
     */
    private FaceFeatureCompat faceFeaturecompat;

    @Override
    public Single<List<NotificationTriggerFactory.Type>> getLowPriorityHints() {

        // An empty high-priority Maybe becomes Optional.empty(), so the zip below still emits when
        // there is no such hint.
        Single<Optional<NotificationTriggerFactory.Type>> highPriority = getHighPriorityHint().map(Optional::of)
                .toSingle(Optional.empty());

        // The result keeps the concat order: the five fixed types as listed, then
        // ENABLE_FACE_CONSENT if present. Example: with BLOG unsupported, FAMILY as the
        // high-priority hint and nothing discarded, the result is EXPAND_PHONE, THIS_DEVICE, then
        // MY_CONNECTION if enabled and ENABLE_FACE_CONSENT if activatable.
        return Observable
                .concat(
                        Observable.just(NotificationTriggerFactory.Type.EXPAND_PHONE,
                                NotificationTriggerFactory.Type.THIS_DEVICE,
                                NotificationTriggerFactory.Type.FAMILY,
                                NotificationTriggerFactory.Type.MY_CONNECTION,
                                NotificationTriggerFactory.Type.BLOG).filter(type -> {
                            // BLOG needs both the server capability and an enabled trigger,
                            // MY_CONNECTION needs only an enabled trigger, and every other fixed
                            // type always passes.
                            if (type.equals(NotificationTriggerFactory.Type.BLOG)) {
                                if (!FeaturesHelper.isFeatureSupported(ServerCaps.Feature.BLOGPOST)) {
                                    return false;
                                }
                                return isEnabled(NotificationTriggerFactory.Type.BLOG);
                            } else if (type.equals(
                                    NotificationTriggerFactory.Type.MY_CONNECTION)) {
                                return isEnabled(NotificationTriggerFactory.Type.MY_CONNECTION);
                            }
                            return true;
                        }),
                        getFaceFeature().toObservable())
                .toList()
                .zipWith(highPriority, (hints, highPriorityHint) -> {
                    List<NotificationTriggerFactory.Type>
                            toSend = new ArrayList<>();
                    for (NotificationTriggerFactory.Type type : hints) {
                        // checking if the high priority item has already been added
                        // to the pool, so we don't show it twice
                        // same with the discarded ones
                        boolean highestPriorityIsInPool =
                                highPriorityHint.isPresent() && highPriorityHint.get() == type;
                        // Discarded state is read from the repository for each candidate at the
                        // moment the list is zipped.
                        if (!isDiscarded(type) && !highestPriorityIsInPool) {
                            toSend.add(type);
                        }
                    }
                    return toSend;
                }).subscribeOn(
                        Schedulers.io());
    }

    private boolean isDiscarded(NotificationTriggerFactory.Type type) {
        return DiscardedFeatureRepository.getInstance().isFeatureDiscarded(type);
    }

    @Override
    public Maybe<NotificationTriggerFactory.Type> getHighPriorityHint() {
        // fromCallable completes empty when the callable returns null, which is how "no
        // high-priority hint" is signalled.
        return Maybe.fromCallable(this::getHighPriorityHintInternal)
                .subscribeOn(Schedulers.io());
    }

    private NotificationTriggerFactory.Type getHighPriorityHintInternal() {
        Controller controller = Controller.getInstance();
        NotificationTriggerFactory.Type userAlert =
                controller.getConfiguration().getLastNativeNotificationUserAlertType();
        if (userAlert != null && isEnabled(userAlert)) {
            return userAlert;
        }
        return null;

    }

    protected boolean isEnabled(NotificationTriggerFactory.Type type) {
        // A null type counts as disabled, so a missing last alert never becomes a hint.
        if (type == null) {
            return false;
        }
        Controller controller = Controller.getInstance();
        Map<NotificationTriggerFactory.Type, NotificationTrigger>
                map = NotificationTriggerFactory.getNotificationsProvidersMap(
                controller);
        return map.get(type).isEnabled();
    }

    private Maybe<NotificationTriggerFactory.Type> getFaceFeature() {
        // Only the first emitted feature is considered; any status other than ACTIVATABLE, or an
        // empty source, yields no hint.
        return getFaceFeatureCompat().getFaceFeature().firstElement()
                .filter(feature -> feature.getStatus() == Feature.Status.ACTIVATABLE)
                .map(feature -> NotificationTriggerFactory.Type.ENABLE_FACE_CONSENT);
    }

    @NonNull
    private FaceFeatureCompat getFaceFeatureCompat() {
        if (faceFeaturecompat == null) {
            faceFeaturecompat = new FaceFeatureCompat();
        }
        return faceFeaturecompat;
    }

    /**
     * Replaces the lazily created instance and returns this for chaining.
     */
    public DailyHintsProvider withFaceFeatureCompat(FaceFeatureCompat faceFeaturecompat) {
        this.faceFeaturecompat = faceFeaturecompat;
        return this;
    }
}
