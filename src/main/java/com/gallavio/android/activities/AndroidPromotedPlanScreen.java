package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.ChooseSubscriptionScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.PromotedPlanScreenController;
import com.gallavio.client.controller.PromotedPlanScreenUpdate;
import com.gallavio.client.controller.PromotedPlanScreenUpdate.VisibleFeature;
import com.gallavio.client.controller.SubscriptionHelper;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.functional.Optional;
import com.gallavio.sapi.models.subscription.Plan;
import com.gallavio.util.RXUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The plan the server promotes (PROMOTED_PLAN_SCREEN_ID), as PromotedPlanScreenController reports
 * it: loading, no connection, an error, or the plan with its title, description and visible
 * features. Upgrade opens the plans screen with that plan chosen (or the upgrade link, as
 * SubscriptionHelper decides); "other plans" opens the plans screen when there are other plans.
 */
public class AndroidPromotedPlanScreen extends ScreenBasicFragmentActivity {

    private final PromotedPlanScreenController promotedPlanScreenController = new PromotedPlanScreenController();
    private Localization localization;
    private FeatureAdapter featureAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localization = Controller.getInstance().getLocalization();
        setContentView(R.layout.actpromotedplan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(localization.getLanguage("choosesubscription_title"));

        featureAdapter = new FeatureAdapter();
        ((ListView) findViewById(R.id.promotedplan_features)).setAdapter(featureAdapter);
        findViewById(R.id.promotedplan_other_plans).setOnClickListener(v ->
                SubscriptionHelper.getNewInstance().showSubscriptionScreen(Optional.of((Screen) this)));

        cd().add(promotedPlanScreenController.getPromotedPlanUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, RXUtils.LOG_ERROR));
    }

    private void render(PromotedPlanScreenUpdate update) {
        PromotedPlanScreenUpdate.Status status = update.getStatus();
        findViewById(R.id.promotedplan_loading).setVisibility(status == PromotedPlanScreenUpdate.Status.LOADING ? View.VISIBLE : View.GONE);
        TextView message = findViewById(R.id.promotedplan_message);
        message.setVisibility(status == PromotedPlanScreenUpdate.Status.NO_CONNECTION
                || status == PromotedPlanScreenUpdate.Status.ERROR ? View.VISIBLE : View.GONE);
        message.setText(localization.getLanguage(status == PromotedPlanScreenUpdate.Status.NO_CONNECTION
                ? "no_connection_toast" : "common_generic_error"));
        findViewById(R.id.promotedplan_content).setVisibility(status == PromotedPlanScreenUpdate.Status.RETRIEVED ? View.VISIBLE : View.GONE);
        if (status != PromotedPlanScreenUpdate.Status.RETRIEVED) {
            return;
        }
        ((TextView) findViewById(R.id.promotedplan_title)).setText(update.getTitle());
        ((TextView) findViewById(R.id.promotedplan_description)).setText(update.getDescription());
        featureAdapter.clear();
        featureAdapter.addAll(update.getVisibleFeatures());
        findViewById(R.id.promotedplan_other_plans).setVisibility(update.isOtherPlansAvailable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.promotedplan_upgrade).setOnClickListener(v -> upgrade(update.getPlan()));
    }

    private void upgrade(Plan plan) {
        SubscriptionHelper subscriptionHelper = SubscriptionHelper.getNewInstance();
        if (subscriptionHelper.isSubscriptionButtonAvailable()) {
            // the plans screen asks to confirm the plan its "plan" extra names
            Hashtable<String, String> params = new Hashtable<>();
            params.put(ChooseSubscriptionScreenController.BUNDLE_PLAN, plan.getName());
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID, params);
        } else {
            subscriptionHelper.showSubscriptionScreen(Optional.of((Screen) this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.PROMOTED_PLAN_SCREEN_ID;
    }

    private static int getIconResource(VisibleFeature.Icon icon) {
        switch (icon) {
            case UNLIMITED_STORAGE:
            case LIMITED_STORAGE:
                return R.drawable.layer_cloud;
            case EDIT_PICTURES:
                return R.drawable.media;
            case FACES:
                return R.drawable.ic_suggestion_face;
            case MONTAGES:
                return R.drawable.memory_egg;
            case BACKUP:
                return R.drawable.restore_backup;
            case TAGGING:
                return R.drawable.ic_suggestion_themes;
            case TRANSCODING:
                return R.drawable.play_movie;
            case ANTIVIRUS:
                return R.drawable.thisdevice_secure;
            default:
                return R.drawable.info;
        }
    }

    /** One row per visible feature: its icon, title and subtitle. */
    private class FeatureAdapter extends ArrayAdapter<VisibleFeature> {

        FeatureAdapter() {
            super(AndroidPromotedPlanScreen.this, R.layout.vwpromotedplanfeature, new ArrayList<>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.vwpromotedplanfeature, parent, false);
            VisibleFeature feature = getItem(position);
            ((ImageView) row.findViewById(R.id.promotedplan_feature_icon)).setImageResource(getIconResource(feature.getIcon()));
            ((TextView) row.findViewById(R.id.promotedplan_feature_title)).setText(feature.getTitle());
            ((TextView) row.findViewById(R.id.promotedplan_feature_subtitle)).setText(feature.getSubtitle());
            return row;
        }
    }
}
