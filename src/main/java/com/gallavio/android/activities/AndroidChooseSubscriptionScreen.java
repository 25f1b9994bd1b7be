package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.account.SubscriptionInfo;
import com.gallavio.client.account.SubscriptionPlan;
import com.gallavio.client.controller.ChooseSubscriptionScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.ChooseSubscriptionScreen;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.TextViewUtils;
import com.gallavio.util.DateUtil;

import java.util.Calendar;
import java.util.Vector;

/**
 * AndroidChooseSubscriptionScreen is the Android implementation of the choose subscription screen
 */
public class AndroidChooseSubscriptionScreen
        extends ScreenBasicFragmentActivity
        implements ChooseSubscriptionScreen {

    private ChooseSubscriptionScreenController chooseSubscriptionScreenController;

    private Vector<SubscriptionPlan> availablePlans = null;
    private SubscriptionInfo currentPlan = null;

    private Customization customization;
    private String action;

    private Localization localization;

    private View currentSubscriptionView;

    /**
     * Override onCreate
     * Initialize members, prepare views, manage saved states
     * @param savedInstanceState the previous saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer initializer = AppInitializer.i(this);
        localization = initializer.getLocalization();
        customization = initializer.getCustomization();

        Intent startingIntent = getIntent();
        action = startingIntent.getAction();

        LayoutInflater inflater = getLayoutInflater();
        currentSubscriptionView = inflater.inflate(R.layout.subscription_item_current, null);

        // We set the main view of the screen
        setContentView(R.layout.actchoosesubscription);

        // Set title
        setTitle(localization.getLanguage("choosesubscription_title"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Controller c = initializer.getController();

        chooseSubscriptionScreenController = new ChooseSubscriptionScreenController(
                c,
                this,
                action,
                new SubscriptionHandler(c.getConfiguration()),
                CompositionRoot.getTermsAndConditionsRepository(getApplicationContext()));

        // The saved state is used only when both the current plan and the plan list were stored.
        // onSaveInstanceState skips the list when it is empty and skips the current plan when it
        // is null, so either case falls back to a fresh initScreen() with no arguments.
        boolean screenInizialized = false;
        if(savedInstanceState != null) {
            // restore parcelable objects
            Parcelable obj1 = savedInstanceState.getParcelable("current");
            Parcelable[] obj2 = savedInstanceState.getParcelableArray("available");

            if((obj1 != null) && (obj2 != null)) {
                // The casts rely on onSaveInstanceState having stored ParcelablePlanInfo under
                // "current" and ParcelablePlan under "available".
                SubscriptionInfo subscriptionInfo = ((ParcelablePlanInfo)obj1).getSubscriptionInfo();
                Vector<SubscriptionPlan> availablePlans = new Vector<SubscriptionPlan>();
                for(int i=0; i < obj2.length; ++i) {
                    availablePlans.add(((ParcelablePlan)obj2[i]).getPlan());
                }
                chooseSubscriptionScreenController.initScreen(subscriptionInfo, availablePlans);
                screenInizialized = true;
            }
        }

        if(!screenInizialized) {
            chooseSubscriptionScreenController.initScreen();
        }

        Button customButton = (Button) findViewById(R.id.choosesubscription_btncontinue);
        customButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status code 4 is passed to the controller as-is when the continue button is
                    // pressed.
                    chooseSubscriptionScreenController.setStatus(4);
                }
            });
        // The continue button is hidden for the "updatePlan" and "paymentRequired" actions; every
        // other action, including null, keeps it.
        if (action != null && (action.equals("updatePlan") || action.equals("paymentRequired"))) {
            customButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed so that the
     * state can be restored in onCreate or onRestoreInstanceState (the Bundle populated by
     * this method will be passed to both).
     * This method is called before an activity may be killed so that when it comes back
     * some time in the future it can restore its state. For example, if activity B is launched in
     * front of activity A, and at some point activity A is killed to reclaim resources, activity A
     * will have a chance to save the current state of its user interface via this method so that
     * when the user returns to activity A, the state of the user interface can be restored via
     * onCreate(Bundle) or onRestoreInstanceState(Bundle).
     * @param outState the Bundle with states to save
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores only the last lists handed to setSubscriptions. Before that callback runs both
        // fields are null and nothing is saved, so a restore starts over with initScreen().
        if (availablePlans != null && availablePlans.size() > 0) {
            ParcelablePlan[] array = new ParcelablePlan[availablePlans.size()];
            for(int i=0; i < array.length; ++i) {
                array[i] = new ParcelablePlan(availablePlans.elementAt(i));
            }
            outState.putParcelableArray("available", array);
        }

        if(currentPlan != null) {
            ParcelablePlanInfo info = new ParcelablePlanInfo(currentPlan);
            outState.putParcelable("current", info);
        }
    }

    /**
     * Override onOptionsItemSelected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
            // Do nothing
        }
        return super.onOptionsItemSelected(item);
    }

    // --------------------------------------------------------------- Private classes
    /**
     * ParcelablePlan: adapter for Parcelable feature in order to save object state
     */
    private class ParcelablePlan implements Parcelable {

        protected SubscriptionPlan plan;

        public ParcelablePlan(SubscriptionPlan plan) {
            this.plan = plan;
        }

        public ParcelablePlan(Parcel parcel) {
            // read all the member variables names in the same order
            // used during the write operation
            String pname = parcel.readString();
            // Each read here must match the write order in writeToParcel one for one: name,
            // display name, description, message code, activateable, price, currency, quota,
            // period, default. Adding or moving a field on one side only shifts every later read
            // onto the wrong value.
            String pdname = parcel.readString();
            String pdescription = parcel.readString();
            String pmessag = parcel.readString();
            // Booleans travel as one-element arrays because writeToParcel uses writeBooleanArray.
            // readBooleanArray expects the array length to match the stored length, so the size
            // must stay 1 on both sides.
            boolean tbool[] = new boolean[1];
            parcel.readBooleanArray(tbool);
            boolean pactivateable = tbool[0];
            double pprice = parcel.readDouble();
            String pcurrency = parcel.readString();
            String pquota = parcel.readString();
            String pperiod = parcel.readString();
            boolean tbool2[] = new boolean[1];
            parcel.readBooleanArray(tbool2);
            boolean pdefaultPlan = tbool2[0];

            // The constructor takes price before activateable, while the parcel stores
            // activateable before price; the arguments are reordered here on purpose.
            plan = new SubscriptionPlan(pname, pdname, pdescription, pmessag, pprice, pactivateable, pcurrency, pquota, pperiod, pdefaultPlan);
        }

        public SubscriptionPlan getPlan() {
            return plan;
        }

        /**
         * {@inheritDoc}
         */
        public int describeContents() {
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        public void writeToParcel(Parcel parcel, int arg1) {
            // The order in which you write to the Parcel should be the order you read out.
            // Follow steps below to properly write the parcel

            // Write all variables of object to be saved into the parcel
            parcel.writeString(plan.getName());
            parcel.writeString(plan.getDisplayName());
            parcel.writeString(plan.getDescription());
            parcel.writeString(plan.getMessagecode());
            parcel.writeBooleanArray(new boolean[]{plan.getActivateable()});
            parcel.writeDouble(plan.getPrice());
            parcel.writeString(plan.getCurrency());
            parcel.writeString(plan.getQuota());
            parcel.writeString(plan.getPeriod());
            parcel.writeBooleanArray(new boolean[]{plan.getDefault()});
        }

        /**
         * Inner class required to create the parcelables objects
         */
        public class PPCreator implements Parcelable.Creator<ParcelablePlan> {

            public ParcelablePlan createFromParcel(Parcel source) {
                return new ParcelablePlan(source);
            }

            public ParcelablePlan[] newArray(int size) {
                return new ParcelablePlan[size];
            }
        }
    }

    /**
     * ParcelablePlanInfo: adapter for Parcelable feature in order to save object state
     */
    private class ParcelablePlanInfo extends ParcelablePlan {

        private SubscriptionInfo subscriptionInfo;

        public ParcelablePlanInfo(SubscriptionInfo subscriptionInfo) {
            super(subscriptionInfo.getSubscriptionPlan());
            this.subscriptionInfo = subscriptionInfo;
        }

        /**
         * Reads the base plan fields first through the superclass constructor, then the two extra
         * strings. This matches writeToParcel, which writes the base fields before next renewal
         * and status.
         */
        public ParcelablePlanInfo(Parcel parcel){
            super(parcel);
            // read all the member variables names in the same order
            // used during the write operation
            String pnextRenewal = parcel.readString();
            String pstatus = parcel.readString();

            // Only name, next renewal and status survive the parcel; the fourth argument is null
            // and the fifth is an empty string. Code that needs the other fields of a restored
            // SubscriptionInfo gets these defaults instead of the server values.
            subscriptionInfo = new SubscriptionInfo(plan.getName(), pnextRenewal, pstatus, null, "");
            subscriptionInfo.setSubscriptionPlan(plan);
        }

        public SubscriptionInfo getSubscriptionInfo() {
            return subscriptionInfo;
        }

        /**
         * {@inheritDoc}
         */
        public int describeContents() {
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        public void writeToParcel(Parcel parcel, int arg1) {
            // The order in which you write to the Parcel should be the order you read out.
            // Use the default parcelable write method for the base class
            super.writeToParcel(parcel, arg1);

            // Write all variables of object to be saved into the parcel
            parcel.writeString(subscriptionInfo.getNextRenewal());
            parcel.writeString(subscriptionInfo.getStatus());
        }

        /**
         * Inner class required to create the parcelables objects
         */
        public class PPICreator implements Parcelable.Creator<ParcelablePlanInfo> {

            public ParcelablePlanInfo createFromParcel(Parcel source) {
                return new ParcelablePlanInfo(source);
            }

            public ParcelablePlanInfo[] newArray(int size) {
                return new ParcelablePlanInfo[size];
            }
        }
    }

    // --------------------------------------------------------------- ChooseSubscriptionScreen implementation

    /**
     *  This implementation of goToNextScreen() only calls the finish() method
     */
    @Override
    public void goToNextScreen() {
        finish();
    }

    /**
     * Return the ScreenID of the Views that implement the ChooseSubscriptionScreen interface.
     */
    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID;
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

    /**
     * Called by ChooseSubscriptionScreenController to set available and current plans
     */
    @Override
    public void setSubscriptions(Vector availablePlansVector, SubscriptionInfo currentSubscriptionInfo) {

        final Vector available = availablePlansVector;
        final SubscriptionInfo current = currentSubscriptionInfo;
        // The controller may call this method off the UI thread. All view work and the field
        // writes used later by onSaveInstanceState are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Get references to the Android views needed to
                // populate this screen using the arguments set by the
                // controller calling this method and using the labels from
                // the current Localization object active in this instance
                // of the application.

                // Save the references for later use in onSaveInstanceState
                availablePlans = available;
                currentPlan = current;

                TextView paymentRequiredView = (TextView) findViewById(R.id.choosesubscription_paymentRequired);
                // manage payment required
                if(action != null && action.equals("paymentRequired")){
                    paymentRequiredView.setText(localization.getLanguage("choosesubscription_lblPaymentRequired"));
                    paymentRequiredView.setVisibility(View.VISIBLE);
                }

                final ListView subscriptionsListView = (ListView) findViewById(R.id.subscriptions_list);

                // The current-plan header is built and added only when a plan is known. With no
                // current plan the list shows just the available plans.
                if(current != null && current.getSubscriptionPlan() != null) {
                    chooseSubscriptionScreenController.setCurrentPlan(current.getSubscriptionPlan());
                    // The controller's message replaces the text set just above for the
                    // paymentRequired action, but the visibility set there stays as it was.
                    String messagePaymentRequired = chooseSubscriptionScreenController.managePaymentRequiredMethod(localization.getLanguage("choosesubscription_lblPaymentRequired"));
                    paymentRequiredView.setText(messagePaymentRequired);

                    TextView lblcurrentLabel = currentSubscriptionView.findViewById(R.id.choosesubscription_lblcurrentLabel);
                    TextView tcurrentPlan = currentSubscriptionView.findViewById(R.id.choosesubscription_lblcurrentplan_title);
                    TextView tcurrentPlandescription = currentSubscriptionView.findViewById(R.id.choosesubscription_lblcurrentplan_description);
                    lblcurrentLabel.setText(localization.getLanguage("choosesubscription_lblCurrentLabel"));
                    tcurrentPlan.setText(current.getSubscriptionPlan().getDisplayName());

                    TextViewUtils.setHtmlText(tcurrentPlandescription, current.getSubscriptionPlan().getDescription());

                    // manage expiration for plan different from free
                    String nextRenewal = current.getNextRenewal();
                    // An expiration date is shown only when a renewal date exists and the plan
                    // period is not "forever". In every other case the whole expiration layout is
                    // hidden below.
                    if (nextRenewal != null && !current.getSubscriptionPlan().getPeriod().equals("forever")) {

                        Calendar cal = DateUtil.parseDateTime(nextRenewal);

                        // Convert this converted date to milliseconds.
                        long cTimeInMillis = cal.getTime().getTime();
                        String DateFormattedLikeSettings = localization.getDateFormattedLikeOSSettings(cTimeInMillis);
                        TextView exptxt =  currentSubscriptionView.findViewById(R.id.choosesubscription_lblexpiration);
                        exptxt.setText(DateFormattedLikeSettings);

                        if (customization.isSubscriptionCancelShown()) {
                            String cancel;
                            TextView lblUnsubcribe = currentSubscriptionView.findViewById(R.id.choosesubscription_lblUnsubscribe);

                            // Any status other than "active", including "payment_required", shows
                            // the expiration label and offers to enable renewal instead of
                            // cancelling it.
                            if (current.getStatus().equals("active")) {
                                cancel = localization.getLanguage("choosesubscription_lblCancel_renewal");
                            } else {
                                TextView exptxtLabel = currentSubscriptionView.findViewById(R.id.choosesubscription_lblexpirationText);
                                exptxtLabel.setText(localization.getLanguage("choosesubscription_lblExpiration"));
                                cancel = localization.getLanguage("choosesubscription_lblEnable_renewal");
                            }
                            if("payment_required".equals(current.getStatus())) {
                                currentSubscriptionView.findViewById(R.id.choosesubscription_lblexpiration).setVisibility(View.GONE);
                                currentSubscriptionView.findViewById(R.id.choosesubscription_lblexpirationText).setVisibility(View.GONE);
                            }
                            SpannableString content = new SpannableString(cancel);
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            lblUnsubcribe.setText(content);

                            lblUnsubcribe.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The status is read again on each click, so the event
                                        // sent is 6 for an active plan and 7 otherwise, matching
                                        // the label text chosen above.
                                        int event = current.getStatus().equals("active") ? 6 : 7;
                                        chooseSubscriptionScreenController.setStatus(event);
                                    }
                                });
                            lblUnsubcribe.setVisibility(View.VISIBLE);
                        } else {
                            // Hide unsubscribe label
                            View unsubscribeView = currentSubscriptionView.findViewById(R.id.choosesubscription_lblUnsubscribe);
                            unsubscribeView.setVisibility(View.GONE);
                        }
                    } else {
                        // Hide expiration label
                        View expirationView = currentSubscriptionView.findViewById(R.id.choosesubscription_layexpiration);
                        expirationView.setVisibility(View.GONE);
                    }

                    // addHeaderView runs on every call. Calling setSubscriptions twice would add
                    // the same header view to the list again.
                    subscriptionsListView.addHeaderView(currentSubscriptionView);
                }

                SubscriptionsAdapter subscriptionsAdapter = new SubscriptionsAdapter(available, chooseSubscriptionScreenController);
                subscriptionsListView.setAdapter(subscriptionsAdapter);
                // Hide progress layout view and show subscription container
                ((LinearLayout)findViewById(R.id.choosesubscription_layprogress)).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.choosesubscription_laysubcontainer)).setVisibility(View.VISIBLE);
                // preselect a plan passed in the intent extras
                Intent startingIntent = getIntent();
                // A "plan" string in the intent extras preselects that plan through status code 1,
                // once the list has its adapter.
                if(startingIntent.getExtras() != null) {
                    String plan = getIntent().getExtras().getString("plan");
                    if(plan != null) {
                        chooseSubscriptionScreenController.setStatus(1, plan);
                    }
                }
            }
        });

    }

    /**
     * Adapter over the available plans. Rows are recycled through convertView, so
     * bindAvailablePlanView must set every field and listener on each call.
     */
    protected static class SubscriptionsAdapter extends BaseAdapter {

        ChooseSubscriptionScreenController chooseSubscriptionScreenController;
        Vector<SubscriptionPlan> subscriptionPlans;

        public SubscriptionsAdapter(Vector<SubscriptionPlan> subscriptionPlans, ChooseSubscriptionScreenController chooseSubscriptionScreenController) {
            this.chooseSubscriptionScreenController = chooseSubscriptionScreenController;
            this.subscriptionPlans = subscriptionPlans;
        }

        public int getCount() {
            return subscriptionPlans.size();
        }

        public SubscriptionPlan getItem(int i) {
            return subscriptionPlans.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = createAvailableSubscriptionView(viewGroup);
            }
            final SubscriptionPlan plan = getItem(i);
            bindAvailablePlanView(view, plan);
            return view;
        }

        private View createAvailableSubscriptionView(ViewGroup viewGroup) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

            return layoutInflater.inflate(R.layout.subscription_item_available, viewGroup,false);
        }

        private void bindAvailablePlanView(View view, final SubscriptionPlan plan) {
            TextView tdname = view.findViewById(R.id.subscriptions_item_available_display_name);
            TextView tdescription = view.findViewById(R.id.subscriptions_item_available_description);
            Button customButton = view.findViewById(R.id.subscriptions_item_available_choose);

            tdname.setText(plan.getDisplayName());
            TextViewUtils.setHtmlText(tdescription, plan.getDescription());
            // The listener is replaced on each bind, so a recycled row always starts a purchase
            // for the plan it currently shows.
            customButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseSubscriptionScreenController.startPurchaseProcess(plan);
                }
            });
        }
    }
}
