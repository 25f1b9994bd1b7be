/*
 * Shows at most one email-invitation row inside a RecyclerView that is composed by
 * MultipleRVAdapterWrapper. The constructor subscribes to a view model built from the user's email
 * stream, the email-invitation customization and the features helper. Each state the model emits
 * is stored on the main thread and triggers a full refresh, and getItemCount reads the state's
 * visible flag. The row's view binds itself once per holder, and the disposable it returns joins
 * the adapter's CompositeDisposable, which is disposed when the adapter leaves its RecyclerView.
 */
package com.gallavio.android.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.android.AndroidCustomization;
import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.emailinvitation.ui.EmailInvitationAdapterViewModel;
import com.gallavio.emailinvitation.ui.EmailInvitationAdapterViewState;
import com.gallavio.emailinvitation.ui.EmailInvitationCustomization;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.emailinvitation.EmailInvitationView;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class EmailInvitationViewAdapter extends MultipleRVAdapterWrapper.ViewTypeMappedAdapter {
    /**
     * This is the number the wrapper sees for this adapter's only view type; the map below keys it
     * by the string constant.
     */
    public static final int VIEW_TYPE_EMAIL_INVITATION = 999999999;
    private static final String VIEW_TYPE_STRING_EMAIL_INVITATION = "email_invitationType";
    private final Activity activity;
    private final Map<String, Integer> VIEW_TYPE_MAP = new HashMap<>();
    /**
     * Starts not visible, so the adapter reports zero items until the view model's first state
     * arrives.
     */
    private EmailInvitationAdapterViewState state = new EmailInvitationAdapterViewState(false);
    /**
     * Holds the state subscription and each bound view's disposable. Once it is disposed on
     * detach, RxJava disposes anything added later straight away, so a re-attached adapter
     * receives no new states.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    public EmailInvitationViewAdapter(Activity activity) {
        this.activity = activity;
        VIEW_TYPE_MAP.put(VIEW_TYPE_STRING_EMAIL_INVITATION, VIEW_TYPE_EMAIL_INVITATION);
        setHasStableIds(true);
        Observable observableUserEmails = CompositionRoot.getUserEmailRepository(activity).getUserEmails();
        EmailInvitationCustomization config = new EmailInvitationCustomization(new AndroidCustomization(activity));
        disposable.add(
                new EmailInvitationAdapterViewModel(observableUserEmails, config, CompositionRoot.getFeaturesHelper())
                        .states()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::render,
                                RXUtils.LOG_ERROR));
    }

    /**
     * observeOn puts this on the main thread. notifyDataSetChanged makes RecyclerView ask
     * getItemCount again, so a change in the visible flag adds or removes the row.
     */
    private void render(EmailInvitationAdapterViewState state) {
        this.state = state;
        notifyDataSetChanged();
    }


    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_MAP.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because there is a single type, and the view is built on the
        // activity rather than on parent's context.
        return new EmailInvitationViewHolder(new EmailInvitationView(activity));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmailInvitationViewHolder emailInvitationViewHolder = (EmailInvitationViewHolder) holder;
        // A holder binds its view only once, so when RecyclerView binds the same holder again, the
        // first binding stays live and no second disposable is added.
        if (emailInvitationViewHolder.isBound()) {
            return;
        }
        try {
            Disposable invalidateDisposable = ((EmailInvitationView) emailInvitationViewHolder.itemView).bind();
            disposable.add(invalidateDisposable);
        } finally {
            emailInvitationViewHolder.setBound(true);
        }
    }

    @Override
    public int getItemCount() {
        return state.getVisible() ? 1 : 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_EMAIL_INVITATION;
    }


    /**
     * This is a non-static inner class, so each holder keeps a reference to its adapter; its only
     * added state is the bound flag.
     */
    public class EmailInvitationViewHolder extends RecyclerView.ViewHolder {
        boolean bound = false;

        public EmailInvitationViewHolder(View itemView) {
            super(itemView);
        }

        public boolean isBound() {
            return bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }
    }
}
