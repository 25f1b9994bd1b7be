/*
 * Backs a screen that lists a label's members and offers the actions on that label. The label and
 * its owner are looked up lazily and cached in fields on first use. The member list is loaded on
 * the io scheduler and handed to the view as an adapter on the main thread. Leave, unshare and
 * collaboration changes each build a LabelActionsHandler for the label's source plugin and log
 * failures instead of throwing.
 */
package com.gallavio.android.controller;

import com.gallavio.android.adapters.MemberAdapter;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LabelActionsHandler;
import com.gallavio.client.entity.Member;
import com.gallavio.client.source.CollaborativeLabelsManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.dal.ILabelUsersRepository;
import com.gallavio.dal.LabelUsersRepository;
import com.gallavio.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LabelMembersViewController {

    private static final String TAG_LOG = LabelMembersViewController.class.getSimpleName();
    private Label label;
    private Member labelOwner;
    private Controller controller;
    private Long labelId;
    private LabelMembersView view;
    private ILabelUsersRepository labelUsersRepository;

    /**
     * Wires the controller to the global Controller and the label users repository singleton; the
     * constructor is private, so this is the only way to create one.
     */
    public static LabelMembersViewController getNewInstance(LabelMembersView view, Long labelId) {
        return new LabelMembersViewController(view, labelId, Controller.getInstance(), LabelUsersRepository.getInstance());
    }

    private LabelMembersViewController(LabelMembersView view, Long labelId, Controller controller, ILabelUsersRepository labelUsersRepository) {
        this.view = view;
        this.labelId = labelId;
        this.controller = controller;
        this.labelUsersRepository = labelUsersRepository;
    }

    /**
     * The adapter is built on the main thread with the label's guid; getMembers already turns
     * repository failures into an empty list, so the error branch only sees other failures.
     */
    public void updateMembers() {
        Observable.fromCallable(this::getMembers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        members -> view.setAdapter(new MemberAdapter(members, getLabel().getGuid())),
                        throwable -> Log.error(TAG_LOG, () -> "error updating members", throwable));
    }

    /**
     * Any exception, including a null owner or missing profile, is logged and yields false, so
     * callers never see an exception from this check.
     */
    public boolean isCurrentUserTheLabelOwner() {
        try {
            final Member owner = getLabelOwner();
            final String userId = controller.getConfiguration().getProfileModel().getUserid();
            return owner.getUserId().equals(userId);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error in isCurrentUserTheLabelOwner: return false", e);
            return false;
        }
    }

    /**
     * For a DEFAULT-origin label the flag can be changed only when collaborative labels are
     * enabled and the label has been shared; for other origins only a SHARED origin qualifies.
     * Example: feature enabled, origin SHARED gives true; origin DEFAULT and never shared gives
     * false.
     */
    public boolean canUserChangeCollaborationFlag() {
        final boolean manager = CollaborativeLabelsManager.isCollaborativeLabelEnabled();
        final Label label = getLabel();
        if(label.getOrigin().equals(Labels.Origin.DEFAULT.toString())) {
            return (manager && label.haveBeenShared());
        } else {
            return (manager && label.getOrigin().equals(Labels.Origin.SHARED.toString()));
        }
    }

    public boolean isLabelCollaborative() {
        final Label label = getLabel();
        return label.isCollaborative();
    }

    /**
     * The handler asks the user for confirmation before leaving; onCompletion is passed on to the
     * handler, and if building the handler fails the error is only logged.
     */
    public void leaveLabel(Runnable onCompletion) {
        try {
            final Label label = getLabel();
            final LabelActionsHandler handler = getActionHandlerForLabel(label);
            handler.askConfirmationAndLeaveLabel(label, onCompletion);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error leaving label " + labelId, e);
        }
    }

    public void removeShareLabel(Runnable onCompletion) {
        try {
            final Label label = getLabel();
            final LabelActionsHandler handler = getActionHandlerForLabel(label);
            handler.removeShareLabel(label, onCompletion);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error un-sharing label " + labelId, e);
        }
    }

    public String getLabelType() {
        return getLabel().getLabelType();
    }

    /**
     * The third argument passed to setLabelCollaborative is always true from this screen.
     */
    public void setCollaborative(boolean isSet) {
        try {
            final Label label = getLabel();
            final LabelActionsHandler handler = getActionHandlerForLabel(label);
            handler.setLabelCollaborative(label, isSet, true);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error changing collaboration for label " + labelId, e);
        }
    }

    /**
     * A repository failure is logged and an empty list is returned, so the view still receives an
     * adapter.
     */
    private List<? extends Member> getMembers() {
        try {
            return LabelUsersRepository.getInstance().getAllByLabelId(labelId);
        } catch (Exception ex) {
            Log.error(TAG_LOG, () -> "unable to get members for label");
            return new ArrayList<>();
        }
    }

    /**
     * The source plugin is looked up through the refreshable plugin manager, and a new handler is
     * built for every action.
     */
    private LabelActionsHandler getActionHandlerForLabel(Label label) {
        final SourcePlugin sourcePluginForLabel = controller.getLabels().getSourcePluginForLabel(Controller.getInstance().getRefreshablePluginManager(), label);
        return new LabelActionsHandler(controller, sourcePluginForLabel, view.getScreen());
    }

    /**
     * The label is cached after the first lookup; a null result is not cached, so the lookup runs
     * again on the next call.
     */
    private Label getLabel() {
        if(label == null) {
            label = controller.getLabels().getLabel(labelId);
        }
        return label;
    }

    /**
     * The owner is cached the same way; an IOException from the repository reaches the caller,
     * where isCurrentUserTheLabelOwner turns it into false.
     */
    private Member getLabelOwner() throws IOException {
        if(labelOwner == null) {
            labelOwner = labelUsersRepository.getLabelOwner(labelId);
        }
        return labelOwner;
    }

    /**
     * The view side: it receives the member adapter and supplies the screen the action handlers
     * use for dialogs.
     */
    public interface LabelMembersView {
        void setAdapter(MemberAdapter adapter);
        Screen getScreen();
    }
}
