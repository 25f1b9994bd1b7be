/*
 * Activity for the welcome screen. A WelcomeScreenHandler chosen for this activity fills a
 * placeholder with its own login or signup controls, the toolbar is set up, and a swipeable
 * carousel runs with a dots indicator. Activity results are forwarded to the handler, since its
 * buttons may start other screens for a result. When the carousel reports a dark theme, the status
 * bar, dot colours and top shadow are adjusted to suit it. Each page selection sends one analytics
 * event.
 */
package com.gallavio.android.activities.welcomescreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.android.activities.ScreenBasicFragmentActivity;
import com.gallavio.android.controller.carousel.CarouselPagerAdapter;
import com.gallavio.android.controller.carousel.CarouselViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.WelcomeScreen;
import com.gallavio.platform.font.FontUtils;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class AndroidWelcomeScreen extends ScreenBasicFragmentActivity implements WelcomeScreen {
    private WelcomeScreenHandler welcomeScreenHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.actwelcomescreen);

        // Runs after setContentView because the stub it inflates lives in the activity layout.
        initializeHandler();

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initCarouselView();
    }

    private void initializeHandler() {
        welcomeScreenHandler = WelcomeScreenHandler.from(this);
        ViewStub stub = (ViewStub)findViewById(R.id.welcome_screen_controls_stub);
        // The stub's layout must be set before inflate; inflating replaces the stub with the
        // handler's layout, which is then passed to the handler to wire up.
        stub.setLayoutResource(welcomeScreenHandler.getLayoutResourceId());
        welcomeScreenHandler.handleView(stub.inflate());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is only set in onCreate, so this check avoids a null dereference if it was
        // never created.
        if(welcomeScreenHandler != null) {
            welcomeScreenHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        // Applied in onPostCreate, after onCreate has installed the toolbar as the action bar.
        FontUtils.setToolbarCustomFont(tb, this);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.WELCOME_SCREEN_ID;
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

    private void initCarouselView() {
        CarouselViewController cvc = new CarouselViewController(this.getApplicationContext());
        CarouselPagerAdapter pagerAdapter = new CarouselPagerAdapter(this, cvc);

        ViewPager vp = (ViewPager)findViewById(R.id.carousel_view);
        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(new MonitorNotifierListener());
        DotsIndicator dotsIndicator = (DotsIndicator)findViewById(R.id.dots_indicator);
        dotsIndicator.setViewPager(vp);

        if(cvc.isDarkTheme()) {
            forceDarkStatusBar();
            dotsIndicator.setPointsColor(Color.WHITE);
        }

        // On a light theme the top shadow keeps the visibility its layout gives it; it is only
        // made visible on a dark one.
        View topShadow = findViewById(R.id.welcome_screen_top_shadow);
        if(cvc.isDarkTheme()) {
            topShadow.setVisibility(View.VISIBLE);
        }
    }

    private void forceDarkStatusBar() {
        /**
         * Makes the system bars translucent and clears the light status bar flag,
         * so the status bar gets a dark style when on dark theme.
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            clearLightStatusBar(window.getDecorView());
        }
    }

    public static void clearLightStatusBar(@NonNull View view) {
        // Clears only the light-status-bar bit and keeps every other flag, so status bar icons
        // turn light against a dark background. Skipped below Android M, where that flag does not
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
        }
    }

    /**
     * Reports nothing for scroll progress or state changes, so a swipe that settles on a new page
     * is counted once.
     */
    private static class MonitorNotifierListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Analytics.monitor.sendEvent(Event.WELCOME_SCREEN_SWIPE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
