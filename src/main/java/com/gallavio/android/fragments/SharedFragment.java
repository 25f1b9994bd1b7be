/*
 * Hosts the collaborative labels list as a child fragment, hides every options menu item, and on
 * each resume handles a pending join-label request held in the controller's global properties. If
 * the introduce-yourself screen must be shown, the pending values are removed and the join is
 * handed to that screen as an action that joins without a question. Otherwise the join starts with
 * a confirmation question. Both join paths build an AndroidLabelJoinerController over this
 * fragment's view, using the label name and source types.
 */
package com.gallavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;
import com.gallavio.android.activities.CollaborativeLabelsFragment;
import com.gallavio.android.controller.AndroidJoinerController;
import com.gallavio.android.controller.AndroidLabelJoinerController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.source.Labels;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.IntroduceYourselfUtil;
import com.gallavio.util.StringUtil;

import java.util.Arrays;

public class SharedFragment extends BasicFragment {

    /**
     * Tag used to find a child fragment that already exists, so a recreated view does not add a
     * second one.
     */
    private static final String LABELS_FRAGMENT_TAG = CollaborativeLabelsFragment.class.getName();

    public static SharedFragment getNewInstance() {
        return new SharedFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onPrepareOptionsMenu to be called on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The presence of the token alone triggers the join; the name and source types are read
        // with it.
        if( Controller.getGlobalProperties().containsKey(Controller.GlobalProperty.JOIN_LABEL_TOKEN) ) {
            String token = Controller.getGlobalProperties().get(Controller.GlobalProperty.JOIN_LABEL_TOKEN);
            String labelName = Controller.getGlobalProperties().get(Controller.GlobalProperty.JOIN_LABEL_NAME);
            String sourceTypes = Controller.getGlobalProperties().get(Controller.GlobalProperty.JOIN_LABEL_SOURCE_TYPES);
            // The source types string is split on commas, for example "a,b" into two entries,
            // before it is mapped to a label type.
            String labelTypes = getLabelType(sourceTypes);

            IntroduceYourselfUtil introduceYourselfUtil = IntroduceYourselfUtil.getNewInstance();
            if (introduceYourselfUtil.isIntroduceScreenToShow()) {
                // The values are removed before the introduce screen opens, so a later onResume
                // does not start the same join again; the lambda keeps its own copies.
                Controller.getGlobalProperties().remove(Controller.GlobalProperty.JOIN_LABEL_TOKEN);
                Controller.getGlobalProperties().remove(Controller.GlobalProperty.JOIN_LABEL_NAME);
                Controller.getGlobalProperties().remove(Controller.GlobalProperty.JOIN_LABEL_SOURCE_TYPES);

                final SharedFragment that = this;
                Runnable action = () -> that.joinLabelWithoutQuestion(token, labelName, sourceTypes);

                // The hosting activity is cast to Screen, so it must implement that interface.
                introduceYourselfUtil.showIntroduceYourselfForAction((Screen) getActivity(), 130, action,
                        IntroduceYourselfUtil.getExtrasForJoinLabel(labelTypes, labelName));
            } else {
                joinLabelWithQuestion(token, labelName, sourceTypes);
            }
        }
    }

    private String getLabelType(String sourceTypes) {
        return Labels.getLabelTypeFromMediaTypes(Arrays.asList(StringUtil.split(sourceTypes, ",")));
    }

    private void joinLabelWithQuestion(String token, String labelName, String sourceTypes) {
        getJoinerController(token, labelName, sourceTypes)
                .handleJoinWithQuestion(token);
    }

    private void joinLabelWithoutQuestion(String token, String labelName, String sourceTypes) {
        getJoinerController(token, labelName, sourceTypes)
                .handleJoinImmediately(token);
    }

    private AndroidJoinerController getJoinerController(String token, String labelName, String sourceTypes) {
        // Built from getView(), so it must be called while the view exists, as it does during
        // onResume.
        AndroidLabelJoinerController androidJoinerController = AndroidLabelJoinerController.from(getView(), token);
        androidJoinerController.setLabelName(labelName);
        androidJoinerController.setSourceTypes(sourceTypes);
        return androidJoinerController;
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.sharedview, container, false);

        FragmentManager fm = getChildFragmentManager();
        CollaborativeLabelsFragment shareFragment = (CollaborativeLabelsFragment) fm.findFragmentByTag(LABELS_FRAGMENT_TAG);
        // Only a missing child is created; after recreation the restored fragment is found by its
        // tag and reused.
        if (shareFragment == null) {
            shareFragment = CollaborativeLabelsFragment.getNewInstance();
            fm.beginTransaction().replace(R.id.labels_fragment_container, shareFragment, LABELS_FRAGMENT_TAG).commit();
        }

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Every item in the menu at this point is hidden, whichever component added it.
        for(int ix=0 ; ix < menu.size() ; ix++) {
            menu.getItem(ix).setVisible(false);
        }
    }
}
