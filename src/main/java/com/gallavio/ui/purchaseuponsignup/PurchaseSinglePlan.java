/*
 * Drives the plan purchase screen in a one-way loop. A tap on the buy button pushes a purchase
 * intent into a subject that the view model consumes, and the view model's states come back on the
 * main thread to be rendered. Loading and purchasing states lock the button and show progress, a
 * ready state shows the plan text, and an error shows a generic message. A successful purchase
 * hands control to the next startup screen and closes this one, and the state subscription is
 * cleared on destroy.
 */
package com.gallavio.ui.purchaseuponsignup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.domain.purchaseuponsignup.PurchaseSinglePlanViewIntent;
import com.gallavio.domain.purchaseuponsignup.PurchaseSinglePlanViewModel;
import com.gallavio.domain.purchaseuponsignup.PurchaseSinglePlanViewState;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.ui.common.BasicFragmentActivity;
import com.gallavio.ui.common.IntentBuilder;
import com.gallavio.ui.common.ViewModelFactory;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Shown in the startup flow when the user must buy a plan right after signing up: it shows the
 * plan offered by PurchaseSinglePlanViewModel and buys it; once bought the startup flow goes on.
 */
public class PurchaseSinglePlan extends BasicFragmentActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stream of user intents handed to the view model in onCreate; the buy button is its only
     * producer.
     */
    private final PublishSubject<PurchaseSinglePlanViewIntent> intents = PublishSubject.create();

    private TextView messageView;
    private Button buyButton;
    private ProgressBar progressBar;
    private Localization localization;

    public static IntentBuilder getIntentBuilder() {
        return IntentBuilder.getBuilder(PurchaseSinglePlan.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localization = CompositionRoot.getLocalization();

        setContentView(R.layout.actpurchasesingleplan);
        messageView = findViewById(R.id.purchase_single_plan_message);
        progressBar = findViewById(R.id.purchase_single_plan_progress);
        buyButton = findViewById(R.id.purchase_single_plan_buy);
        buyButton.setText(localization.getLanguage("purchase_single_plan_buy"));
        buyButton.setOnClickListener(v -> intents.onNext(PurchaseSinglePlanViewIntent.purchase()));

        PurchaseSinglePlanViewModel viewModel = ViewModelProviders.of(this, ViewModelFactory.getInstance())
                .get(PurchaseSinglePlanViewModel.class);
        // States are moved to the main thread because render touches views; errors are only
        // logged, and after an error this subscription receives no more states.
        disposables.add(viewModel.states()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render, RXUtils.LOG_ERROR));
        viewModel.processIntents(intents);
    }

    private void render(PurchaseSinglePlanViewState state) {
        // While the plan loads or a purchase runs, the button is disabled so no second purchase
        // intent can be emitted.
        boolean busy = state instanceof PurchaseSinglePlanViewState.Loading
                || state instanceof PurchaseSinglePlanViewState.Purchasing;
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        buyButton.setEnabled(!busy);
        if (state instanceof PurchaseSinglePlanViewState.Ready) {
            messageView.setText(((PurchaseSinglePlanViewState.Ready) state).getPlanDescription());
        } else if (state instanceof PurchaseSinglePlanViewState.Error) {
            messageView.setText(localization.getLanguage("status_generic_error"));
        } else if (state instanceof PurchaseSinglePlanViewState.PurchaseSuccessful) {
            // The purchase comes after the terms of service in the startup flow
            Intent next = CompositionRoot.getStartupFlowIntentSupplier(false, getApplicationContext())
                    .getIntentForNextScreen(Controller.ScreenID.TERMS_OF_SERVICE_SCREEN_ID, this);
            // The next screen is whatever the startup flow puts after the terms of service;
            // finishing afterwards removes this screen so Back cannot return to the purchase.
            CompositionRoot.getNavigationManager().startActivity(this, next);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the state subscription so render is not called on views of a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
