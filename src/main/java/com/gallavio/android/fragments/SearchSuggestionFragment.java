/*
 * Builds the search suggestion screen: thumbnail rows for face, place and scene labels, plus child
 * fragments for source selection and media types. Every part resolves its source plugin from the
 * REFRESHABLE_PLUGIN_ID_PARAM argument, so the fragment must be created with arguments holding
 * that id. The rows receive onStart, onResume and onDetach from this fragment and report label
 * clicks back through handleLabelClick. Each row's "see more" listener opens the labels screen for
 * that row's origin.
 */
package com.gallavio.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.BasicFragment;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LabelsViewController;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.JsonParserImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SearchSuggestionFragment extends BasicFragment implements LabelsViewController.LabelClickHandler {

    private String TAG_LOG = SearchSuggestionFragment.class.getSimpleName();

    OriginThumbSuggestionRow placesGlobalView;

    ScenesOriginThumbSuggestionRow scenesGlobalView;

    FaceOriginThumbSuggestionRow facesGlobalView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_search_suggestion_gallery, container, false);

        View facesContainer = root.findViewById(R.id.faces_container);
        View placesContainer = root.findViewById(R.id.places_container);
        View scenesContainer = root.findViewById(R.id.scenes_container);

        // The result of withLabelClickHandler is cast back to the subclass so face-only calls such
        // as showFaceConsentDialog stay reachable. Only this row passes canSelect true, so only
        // the faces labels screen gets multiselect.
        facesGlobalView = (FaceOriginThumbSuggestionRow) new FaceOriginThumbSuggestionRow(
                facesContainer,
                Labels.Origin.FACE.toString(),
                getOnMoreButtonClickListener(Labels.Origin.FACE.toString(), true),
                getSourcePlugin(),
                (Screen) getContainerUiScreen())
                        .withLabelClickHandler(this);

        // The key's presence alone, not its value, triggers the consent dialog; getArguments()
        // must not be null here.
        if(getArguments().containsKey("FACE_RECOGNITION_SHOW_DIALOG")){
            facesGlobalView.showFaceConsentDialog();
        }

        placesGlobalView = new OriginThumbSuggestionRow(
                placesContainer,
                Labels.Origin.GEOLOCALIZED.toString(),
                getOnMoreButtonClickListener(Labels.Origin.GEOLOCALIZED.toString(), false),
                getSourcePlugin(),
                (Screen) getContainerUiScreen())
                        .withLabelClickHandler(this);


        // Same cast pattern as the faces row; this row filters on the TAGGED origin.
        scenesGlobalView = (ScenesOriginThumbSuggestionRow) new ScenesOriginThumbSuggestionRow(
                scenesContainer,
                Labels.Origin.TAGGED.toString(),
                getOnMoreButtonClickListener(Labels.Origin.TAGGED.toString(), false),
                getSourcePlugin(),
                (Screen)getContainerUiScreen())
                    .withLabelClickHandler(this);

        // add sources view
        // Child fragments are only added when the container does not already hold a fragment.
        if (getChildFragmentManager().findFragmentById(R.id.sources_container) == null) {
            // The plugin's selection view is cast to Fragment, so the plugin must return a
            // Fragment.
            Fragment sourcesFragment = (Fragment) getSourcePlugin().createSourceSelectionView();
            getChildFragmentManager().beginTransaction().add(R.id.sources_container, sourcesFragment).commit();
        }

        // add types view
        if (getChildFragmentManager().findFragmentById(R.id.types_container) == null) {
            Fragment typesFragment = getTypesSelectionFragment();
            getChildFragmentManager().beginTransaction().add(R.id.types_container, typesFragment).commit();
        }

        return root;
    }

    private Fragment getTypesSelectionFragment() {
        Bundle args = new Bundle();
        // Uses the same argument key as this fragment, so the types list resolves the same source
        // plugin.
        args.putInt("REFRESHABLE_PLUGIN_ID_PARAM", getSourcePlugin().getId());

        TypesSelectionFragment fragment = new TypesSelectionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The rows are created in onCreateView, so these forwarded calls rely on the view having
        // been created first.
        placesGlobalView.onResume();
        scenesGlobalView.onResume();
        facesGlobalView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        placesGlobalView.onStart();
        scenesGlobalView.onStart();
        facesGlobalView.onStart();
    }

    private SourcePlugin getSourcePlugin() {
        int pluginId = getArguments().getInt("REFRESHABLE_PLUGIN_ID_PARAM");
        // Looked up on every call instead of being cached.
        return Controller.getInstance().getRefreshablePluginManager().getSourcePlugin(pluginId);
    }

    @Override
    public void onDetach() {
        // Rows are detached before the superclass call.
        placesGlobalView.onDetach();
        scenesGlobalView.onDetach();
        facesGlobalView.onDetach();
        super.onDetach();
    }

    @Override
    public void handleLabelClick(Label label) {
        HashMap<String, Object> screenProperties = new HashMap<>();
        screenProperties.put("_sourceId", getSourcePlugin().getId());
        screenProperties.put("_label", label.getId());
        // Only the label is passed to the display manager; the second argument is null.
        Controller.getInstance().getDisplayManager().showLabel(label, null);
    }

    @Override
    public boolean handleLabelLongClick(Label label) {
        // Returning false reports long clicks as unhandled.
        return false;
    }

    @NonNull
    protected View.OnClickListener getOnMoreButtonClickListener(String origin, boolean canSelect) {
        // The plugin id is read when the button is clicked, not when the listener is built.
        return v -> {
            HashMap<String, Object> screenProperties = new HashMap<>();
            screenProperties.put("EXTRA_REFRESHABLE_PLUGIN_ID", getSourcePlugin().getId());
            screenProperties.put("EXTRA_ORIGIN", origin);
            screenProperties.put("EXTRA_LABELS_SUPPORT_MULTISELECT", canSelect);

            // LinkedHashMap keeps insertion order, so the JSON lists name before last_updated.
            LinkedHashMap<String, Boolean> sort = new LinkedHashMap<>();
            sort.put("name", true);
            sort.put("last_updated", false);
            screenProperties.put("EXTRA_ORDER_BY", JsonParserImpl.getNewInstance().toJson(sort));

            Controller.getInstance().getDisplayManager()
                    .showScreen(Controller.ScreenID.LABELS_SCREEN, screenProperties);
        };
    }
}
