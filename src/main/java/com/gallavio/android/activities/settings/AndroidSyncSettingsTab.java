/*
 * Builds the advanced sync settings tab and connects it to a SyncSettingsScreenController.
 * initialize inflates the advanced layout, looks up the logging, roaming, analytics and
 * lock-screen toggles, and then starts the controller. The controller then drives the screen
 * through the SyncSettingsScreen callbacks: it reads and writes toggle values, hides sections and
 * creates the bandwidth saver item. The tab converts each toggle's checked state to and from the
 * integer codes the controller uses. hasChanges combines the controller's change state with that
 * of the bandwidth view. Any callback that touches a toggle needs initialize to have run first,
 * because the toggle fields are only assigned there.
 */
package com.gallavio.android.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.ColorFilters;
import com.gallavio.android.LockScreenJob;
import com.gallavio.android.activities.AndroidDisplayManager;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.SyncSettingsScreenController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.SettingsUIItem;
import com.gallavio.client.ui.SyncSettingsScreen;
import com.gallavio.util.StringUtil;

/**
 * Android implementation for the settings
 */
public class AndroidSyncSettingsTab extends AndroidSettingsTab implements SyncSettingsScreen {

    /**
     * Created in initialize with this tab as its screen; saveSettings, hasChanges, the auto-upload
     * click and the send-log click all go through it.
     */
    private SyncSettingsScreenController screenController;

    /**
     * Vertical wrapper that is added to this tab and holds the inflated advanced layout, so
     * findViewById on the tab can reach the inflated views.
     */
    private LinearLayout ll = null;
    private CompoundButton analyticsBtn;
    private CompoundButton roamingBtn;
    private CompoundButton logBtn;

    /**
     * Parent of the log, roaming and analytics sections; each hide method removes its section from
     * here and then nulls the section field.
     */
    private LinearLayout settingsContainer;
    private LinearLayout logSection;
    private LinearLayout roamingSection;
    private LinearLayout analyticsSection;
    private TextView analyticsTextView;

    /**
     * Assigned only by createBandwidthSaverSetting and nulled by removeAllItems; while it is null,
     * the bandwidth getters return fixed defaults.
     */
    private BandwidthSaverSettingView bandwidthSaverView;
    private CompoundButton LockScreenBackgroundBtn;
    private AndroidDisplayManager displayManager;
    private TextView autoUploadTextView;

    private Button sendLogBtn;


    public AndroidSyncSettingsTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order of steps matters: the base initialization runs first, then the views are looked
     * up, then the auto-upload row is wired, and the controller is started last, once every toggle
     * field is assigned.
     */
    public void initialize(boolean autoSync, Activity activity) {

        super.initialize(getContext());

	    screenController = new SyncSettingsScreenController(controller, this, autoSync, activity);
	    ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        displayManager = AppInitializer.i(getContext()).getDisplayManager();

        // Inflated with no parent; it only becomes reachable through findViewById on this tab
        // after it is added to ll at the addView calls below.
        View v = View.inflate(getContext(),R.layout.actsettingsadvanced, null);
        initRoamingLoggingAnalyticsElements(v);
        initLockscreen(v);
        
        ll.addView(v);
        addView(ll);

        // Must follow addView(ll), because updateAutouploadSection finds its views through this
        // tab rather than through v.
        updateAutouploadSection();

	    screenController.initializate();
	}  
    
    /**
     * Save the settings
     */
    @Override
    public void saveSettings(SaveSettingsCallback saveScreenCB) {
        // Reports success unconditionally once the controller has saved, which also counts this
        // tab as saved with changes in the callback.
        screenController.saveSettings();
	    saveScreenCB.saveSettingsResult(true);
    }

    /**
     * Check if there are changes to save.
     */
    @Override
    public boolean hasChanges() {
        boolean result = false;

        // Changes from either the controller or the bandwidth view make this true; the bandwidth
        // view is only consulted when it currently exists.
        result |= screenController.hasChanges();

        if (bandwidthSaverView != null) {
            result |= bandwidthSaverView.hasChanges();
        }

        return result;
    }

    @Override
    public SettingsUIItem createBandwidthSaverSetting(boolean autoUploadEnabled) {
        // Replaces any earlier bandwidth view and loads it from the inherited configuration; it is
        // placed in the layout only if it already exists when initRoamingLoggingAnalyticsElements
        // runs.
        bandwidthSaverView = new BandwidthSaverSettingView(getContext());
        bandwidthSaverView.loadSettings(configuration, autoUploadEnabled);
        return bandwidthSaverView;
    }

    @Override
    public void removeAllItems() {
        this.bandwidthSaverView = null;
    }

    /**
     *
     * @return the id associated with this screen (for the controller)
     */
    public Controller.ScreenID getScreenId() {

        return Controller.ScreenID.SETTINGS_SCREEN_ID;

    }

    @Override
    public int getBandwidthSaverStatus() {

        if (bandwidthSaverView != null) {
            return bandwidthSaverView.getBandwidthSaverStatus();
        } else {
            // With no bandwidth view, status 0 is reported, and the large-item getter below
            // reports true.
            return 0;
        }

    }

    @Override
    public  boolean getBandwidthSaverLargeItemCheckBoxStatus() {

        if (bandwidthSaverView != null) {
            return bandwidthSaverView.getBandwidthSaverLargeItemCheckBoxStatus();
        } else {
            return true;
        }
    }

    /**
     * Set the diagnostics log checkbox.
     *
     * @param viewLogLevel The desired view log level.
     */
    @Override
    public void setViewLogLevel(int viewLogLevel) {
        // Any level above 1 checks the box; for example 3 checks it, while 0 or 1 leave it
        // unchecked. getViewLogLevel maps back to only 3 or 1, so a level of 2 comes back as 3.
        final boolean checked = viewLogLevel > 1;
        logBtn.setChecked(checked);
    }

    /**
     * Get the related diagnostics log checkbox value.
     *
     * @return The view log level.
     */
    @Override
    public int getViewLogLevel() {
        // Only two levels are ever produced: 3 when checked and 1 when unchecked.
        return (logBtn.isChecked()) ? 3 : 1;
    }

    @Override
    public void setRoamingMode(int roamingMode) {
        // Only mode 1 checks the toggle, and getRoamingStatus returns 1 or 2, so any other
        // incoming mode, such as 0, comes back as 2.
        final boolean checked = roamingMode == 1;
        roamingBtn.setChecked(checked);
    }

    /**
     * Get the related allow roaming checkbox value.
     *
     * @return The roaming mode.
     */
    @Override
    public int getRoamingStatus() {
        return (roamingBtn.isChecked()) ? 1 : 2;
    }

    @Override
    public boolean getIsMonitorEnabled() {
        return analyticsBtn.isChecked();
    }

    @Override
    public void setMonitorEnabled(boolean value) {
         analyticsBtn.setChecked(value);
    }

    public  void updateAutouploadSection() {
        // Can be called again to refresh the text; each call looks the views up again and replaces
        // their click listeners.
        autoUploadTextView = (TextView)findViewById(R.id.settingsadvanced_uploadstatus_txt);

        Configuration conf = Controller.getInstance().getConfiguration();
        boolean auto = conf.isAutomaticImportItemsIntoDigitalLife();

        Localization l = Controller.getInstance().getLocalization();

        // When automatic import is on, the text is built with the number of configured bucket IDs;
        // for example, 3 buckets are passed as 3 to getLanguageWithNumber.
        if (auto) {
            autoUploadTextView.setText(l.getLanguageWithNumber("settingsadvanced_automatic_import_enabled", conf.getAutoUploadBucketIDs().size()));
        } else {
            autoUploadTextView.setText(l.getLanguage("settingsadvanced_automatic_import_disabled"));
        }

        int tintColor = getResources().getColor(R.color.accent);
        final ColorFilter colorFilter = ColorFilters.getColorFilter(tintColor);

        // The whole container row and the optional icon share one listener, so tapping either one
        // asks the controller to show the auto-upload view.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                screenController.showAutoUploadView();
            }
        };
        findViewById(R.id.settingsadvanced_upload_container).setOnClickListener(clickListener);
        ImageView image = (ImageView) findViewById(R.id.img_upload_settings);
        // The icon is optional in the layout, so tinting it with the accent colour and attaching
        // its listener happen only when it is present.
        if(image != null) {
            image.setColorFilter(colorFilter);
            image.setOnClickListener(clickListener);
        }
    }

    private void initRoamingLoggingAnalyticsElements(View v) {

        settingsContainer = (LinearLayout) v.findViewById(R.id.settingsadvanced_layMainPanel);

        logSection = (LinearLayout)v.findViewById(R.id.settingsadvanced_laylog);
        logBtn = (CompoundButton) v.findViewById(R.id.settingsadvanced_tglloglevel);
        sendLogBtn = (Button)v.findViewById(R.id.settingsadvanced_btnsendlog);

        sendLogBtn.setOnClickListener(new SendLogListener());

        // The portal host is extracted using the URL's own protocol and then substituted for
        // ${PORTAL_URL} in both the roaming and the analytics descriptions.
        String portalUrl = StringUtil.extractAddressFromUrl(customization.getPortalURL(), StringUtil.getProtocolFromUrl(customization.getPortalURL()));

        roamingSection = (LinearLayout)v.findViewById(R.id.settingsadvanced_layroaming);
        roamingBtn = (CompoundButton) v.findViewById(R.id.settingsadvanced_btnroaming);
        TextView roamingSettingsDescription = (TextView)v.findViewById(R.id.settingsadvanced_lblroaming);
        // The roaming description view is optional in the layout, unlike the analytics text view
        // below.
        if(roamingSettingsDescription!=null)
            roamingSettingsDescription.setText(StringUtil.replaceAll(localization.getLanguage("settings_lblroamingtext"), "${PORTAL_URL}", portalUrl));

        analyticsSection = (LinearLayout)v.findViewById(R.id.settingsadvanced_layanalytics);
        analyticsTextView  = (TextView)v.findViewById(R.id.settingsadvanced_lblanalytics);
        analyticsBtn  = (CompoundButton) v.findViewById(R.id.settingsadvanced_btnanalytics);
        analyticsTextView.setText(StringUtil.replaceAll(localization.getLanguage("settings_spianalytics_desc"), "${PORTAL_URL}", portalUrl));

        // At the point initialize calls this, the bandwidth view exists only if
        // createBandwidthSaverSetting already ran on this instance.
        if (bandwidthSaverView != null) {
            FrameLayout bandwidthPlaceHolder =  (FrameLayout)v.findViewById(R.id.settingsadvanced_bandwidth_placeholder);
            bandwidthPlaceHolder.addView(bandwidthSaverView);
        }

        // The log-level title acts as a hidden trigger: DebugToolEasterEgg counts touch releases
        // on it.
        View v1 = v.findViewById(R.id.settingsadvanced_lbllogleveltitle);
        v1.setClickable(true);
        v1.setOnTouchListener(new DebugToolEasterEgg());
    }

    private void initLockscreen(View v) {
        LockScreenBackgroundBtn = (CompoundButton) v.findViewById(R.id.settingsadvanced_lockScreenBackgroundbt);
        TextView lbl = (TextView) v.findViewById(R.id.settingsadvanced_lockScreenBackground_text);
        TextView title = (TextView) v.findViewById(R.id.settingsadvanced_lockScreenBackground_title);

        // On API level 24 and above, the labels describe a lock-screen background; below that
        // level, they describe the wallpaper.
        if (Build.VERSION.SDK_INT >= 24) {
            lbl.setText(R.string.settings_set_lockscreen_text);
            title.setText(R.string.settings_set_lockscreen_title);
        } else {
            lbl.setText(R.string.settings_set_wallpaper_text);
            title.setText(R.string.settings_set_wallpaper_title);

        }

    }


    @Override
    public void enableSendLogCommand(boolean enable){
        if(sendLogBtn!=null) sendLogBtn.setEnabled(enable);
    }

    @Override
    public void hideLogsSection(){
        // After removal the field is nulled, so the section cannot be reached again from this tab.
        settingsContainer.removeView(logSection);
        logSection = null;
    }

    @Override
    public void hideRoamingSection(){
        settingsContainer.removeView(roamingSection);
        roamingSection = null;
    }

    @Override
    public void hideAnalyticsSettings(){
        settingsContainer.removeView(analyticsSection);
        analyticsSection = null;
    }

    @Override
    public void hideSendLogCommand(){
        // The button is detached from whatever ViewGroup holds it and the field is nulled, which
        // turns later enableSendLogCommand calls into no-ops.
        if(sendLogBtn!=null){
            if(sendLogBtn.getParent() instanceof ViewGroup){
                ((ViewGroup) sendLogBtn.getParent()).removeView(sendLogBtn);
            }

            sendLogBtn = null;
        }
    }

    @Override
    public void  eneableLockScreenBackgroundUpdater() {
        // The job is scheduled only when the toggle is on, whereas disabling cancels all jobs
        // regardless of the toggle.
        if(LockScreenBackgroundBtn.isChecked()){
            LockScreenJob.schedule();
        }

    }

    @Override
    public void disableLockScreenBackgroundUpdater() {
        LockScreenJob.cancelAll();
    }



    @Override
    public void setLockScreenBackground(boolean checked) {
        LockScreenBackgroundBtn.setChecked(checked);
    }

    @Override
    public boolean getLockScreenBackgroundStatus(){
        return LockScreenBackgroundBtn.isChecked();
    }



    private class DebugToolEasterEgg implements OnTouchListener {

        /**
         * Counts down from 10; each ACTION_UP decrements it, so the tenth release opens the debug
         * tool and resets the count to 10.
         */
        private int clicks = 10;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() ==  MotionEvent.ACTION_UP) {
                clicks--;
                if (clicks <= 0) {
                    displayManager.showScreen(Controller.ScreenID.DEBUG_TOOL_ID);
                    this.clicks = 10;
                }
            }
            // Returning false leaves the touch unconsumed, so the view's normal touch handling
            // still runs.
            return false;
        }
    }

    private class SendLogListener implements OnClickListener {

        @Override
        public void onClick(View v) { 
            
            // The log is sent only when the display manager reports a connection; otherwise it
            // shows the no_connection_toast message instead.
            if(displayManager.isConnectionAvailableOrDisplayMessage(localization.getLanguage("no_connection_toast"))) {
        
                screenController.sendLog();           
            }
        }
     }

}
