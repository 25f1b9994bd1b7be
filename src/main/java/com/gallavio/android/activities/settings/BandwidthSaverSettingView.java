/*
 * Provides the bandwidth saver settings item: a spinner offering Wi-Fi only or Wi-Fi plus mobile,
 * and a large-file checkbox shown only for the mobile choice. loadSettings maps the stored status
 * onto the spinner and the checkbox, and getBandwidthSaverStatus maps them back. The selection
 * listener ignores the first selection, which comes from setting up the spinner. When the user
 * switches to Wi-Fi plus mobile while uploads are pending, the listener asks for confirmation and
 * restores the previous position on cancel. hasChanges compares the current status with the one
 * that was loaded.
 */
package com.gallavio.android.activities.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidConfiguration;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.transfer.upload.PendingUploadRepository;
import com.gallavio.client.ui.SettingsUIItem;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bandwidth saver settings view.
 * 
 */
public class BandwidthSaverSettingView extends LinearLayout implements SettingsUIItem {
 
    /**
     * Sentinel meaning that no spinner position has been recorded yet.
     */
    private int INITIAL_POSITION = -1;
     
    /**
     * Status captured in loadSettings and used as the baseline for hasChanges.
     */
    private int originalBandwidthStatus;
    
    private TextView  bandwithSaverDescription;
    private CheckBox  bandwithSaverLargeFile;
    private BandwidthAdapter adapter;
    Spinner  bandwidthSaverSpinner;
    /**
     * Keeps track of bandwidthSaverSpinner (a solo object instance) previous position in spinner visible list.
     */
    int bandwidthSaverSpinnerPrevPosition = INITIAL_POSITION;
    
    /**
     * A flag to know if it's the first time the bwsSpinner listener runs. Setting up the spinner
     * triggers AdapterView.OnItemSelectedListener#onItemSelected() even if it wasn't the user who made
     * the selection, so the first call only records the selected position.
     */
    boolean isFirstSelect = true;
    
    
    /**
     * These are the configValue codes of the two items; because the items are added in this order,
     * each code also equals its list position.
     */
    private final int SPINNERBOX_WIFI   = 0;
    private final int SPINNERBOX_WIFI_3G   = 1;
    
  
    public BandwidthSaverSettingView(Context context) {
        super(context);
        
        AppInitializer i = AppInitializer.i(getContext());
        Localization loc = i.getLocalization();
        Customization custom = i.getCustomization();
        AndroidConfiguration config = i.getConfiguration();
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.vwsettingsbandwidthsaver, null);

        addView(contentView);    

        bandwithSaverDescription = (TextView)findViewById(R.id.settings_lblbandwidthitemdescription);
        bandwithSaverLargeFile = (CheckBox)findViewById(R.id.settings_lblbandwidthlargeitem);

        bandwidthSaverSpinner = (Spinner)contentView.findViewById(R.id.settings_spibandwidthsaver);

        bandwidthSaverSpinner.setPrompt(loc.getLanguage("settings_spibandwidthprompt"));
         
        // Get the list of items to be  displayed

        String portalUrl = StringUtil.extractAddressFromUrl(custom.getPortalURL(), StringUtil.getProtocolFromUrl(custom.getPortalURL()));

        List<BandwidthItem> list = new ArrayList<BandwidthItem>();
        list.add(new BandwidthItem(loc.getLanguage("settings_spibandwidthwifionly"), 
                                   StringUtil.replaceAll(loc.getLanguage("settings_spibandwidthwifionly_desc"), "${PORTAL_URL}", portalUrl), 
                                   SPINNERBOX_WIFI));
            list.add(new BandwidthItem(loc.getLanguage("settings_spibandwidthwifimobile"), 
                                   StringUtil.replaceAll(loc.getLanguage("settings_spibandwidthwifimobile_desc"), "${PORTAL_URL}", portalUrl), 
                                   SPINNERBOX_WIFI_3G));
       
        // Set the Large file check box label (format string with the max allowed file size for BWS)
        bandwithSaverLargeFile.setText(StringUtil.replaceAll(loc.getLanguage("settings_lblbandwidthlargeitem"),"${N}", StringUtil.getFormattedSize(custom.getMaxAllowedFileSizeThresholdForBWS(), loc.getLanguage("accountsettings_unitsMB"), loc.getLanguage("accountsettings_unitsGB"))));

        // Create the adapter
        adapter = new BandwidthAdapter(context, R.layout.vwspinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        bandwidthSaverSpinner.setAdapter(adapter);
       
        bandwidthSaverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                
                // The first callback only records the position, so the dialog cannot appear while
                // the spinner is being set up.
                if (isFirstSelect){
                   bandwidthSaverSpinnerPrevPosition = position;
                   isFirstSelect = false;
                   return;
                }
                // This also swallows the callback caused by the cancel runnable: restoring the
                // previous position fires onItemSelected with position equal to the previous
                // position.
                if (position == bandwidthSaverSpinnerPrevPosition)//true first time creation and no change events
                    return;  
                
                final BandwidthItem fromItem = (BandwidthItem) parent.getItemAtPosition(position);
                // Captures the new position so it becomes the previous position only if the change
                // is confirmed.
                Runnable onPositiveButtonRunnable = () -> applyBWSSetting(fromItem, config, position);
                           
                Runnable onNegativeButtonRunnable = () -> bandwidthSaverSpinner.setSelection(bandwidthSaverSpinnerPrevPosition); // Restore bwsSpinner previous position if user cancels the change
                           
                // blockingFirst waits for the repository's first emitted count before deciding
                // whether to show the dialog.
                int uploadingCount = computeUploadingItems();
                if (shouldDisplayBWSChangeAlert(fromItem, uploadingCount)){
                    String bwsChangeAlertMsg = loc.getLanguageWithNumber("bws_changed_with_uploading_items", uploadingCount);
                    String contLabel = loc.getLanguage("dialog_continue");
                    String cancLabel = loc.getLanguage("dialog_cancel");
                    PlatformFactory.getDialogManager().showAlertDialog(context, null, bwsChangeAlertMsg, contLabel, onPositiveButtonRunnable,  cancLabel, onNegativeButtonRunnable);
                } else {
                    applyBWSSetting(fromItem, config, position);
                }
            }
        
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Intentionally do nothing.
            }
        });
    }
    
    
    final boolean shouldDisplayBWSChangeAlert(final BandwidthItem fromItem, int uploadingCount) {
        
        // Worked example: with 3 pending uploads and a recorded position, choosing Wi-Fi plus
        // mobile shows the dialog with count 3, while choosing Wi-Fi only applies immediately.
        boolean notFirstSelection = bandwidthSaverSpinnerPrevPosition != INITIAL_POSITION;
        boolean change2WiFi3GChanged = fromItem.configValue == SPINNERBOX_WIFI_3G;
        
        boolean result = uploadingCount > 0 && notFirstSelection &&  change2WiFi3GChanged ;
        
        return result;
      
    }
    
    /**
     * Passing duringChange as true checks the large-file box whenever the mobile item is chosen;
     * recording the position lets a later cancel return here.
     */
    final void applyBWSSetting(final BandwidthItem fromItem, Configuration c, int position) {
        showItemDescription(fromItem);
        showLargeItemCheckBox(fromItem, c, true);
        bandwidthSaverSpinnerPrevPosition= position;
    }
    
    
    /**
     * Computes uploading items
     */
    final int computeUploadingItems(){
        PendingUploadRepository pendingUploadRepository = PendingUploadRepository.getInstance(getContext());
        return pendingUploadRepository.getCount().blockingFirst();
    }
    
    @Override
    public boolean hasChanges() {
        // Example: stored status 2, then the user unchecks the large-file box, so the status reads
        // 0 and this returns true.
        return originalBandwidthStatus != getBandwidthSaverStatus();
    }
    
    @Override
    public void loadSettings(Configuration config, boolean isAutoUpload) {
        // The spinner and checkbox are set first, because the item below is read back from the
        // position just selected.
        originalBandwidthStatus = config.getBandwidthSaverStatus();
        setBandwidthSaverValue    (originalBandwidthStatus);
        setBandwidthSaverLargeItem(originalBandwidthStatus);
        
        BandwidthItem item = adapter.getItem(bandwidthSaverSpinner.getSelectedItemPosition());
        showItemDescription (item);
        showLargeItemCheckBox(item, config);
    }

    @Override
    public void saveSettings(Configuration config) {
        config.setBandwidthSaverStatus( this.getBandwidthSaverStatus());
    }
    
    public int getBandwidthSaverStatus() {
        // Status codes: 1 means Wi-Fi only, 2 means Wi-Fi plus mobile with the large-file box
        // checked, and 0 means Wi-Fi plus mobile without it.
        final int spinnerBoxid = ((BandwidthItem)bandwidthSaverSpinner.getSelectedItem()).configValue;
        final boolean largeItemCheckBoxChecked = bandwithSaverLargeFile.isChecked();


        if (spinnerBoxid == SPINNERBOX_WIFI) {
            return 1;
        } else if (spinnerBoxid == SPINNERBOX_WIFI_3G && largeItemCheckBoxChecked) {
            return 2;
        } else {
            return 0;
        }
        
    }
    
    public boolean getBandwidthSaverLargeItemCheckBoxStatus() {
        return bandwithSaverLargeFile.isChecked();
    }
    
    private void setBandwidthSaverValue(int value) {
        // Only status 1 selects Wi-Fi only; both 0 and 2 select the Wi-Fi plus mobile item.
        int spinnerBoxid = (value == 1) ? SPINNERBOX_WIFI : SPINNERBOX_WIFI_3G;
        
        /*
         * Browse all the items of the adapter to find the item that should be preselected
         */
        for (int i = 0; i < adapter.getCount(); ++i) {
            if( adapter.getItem(i).configValue == spinnerBoxid ) {
                bandwidthSaverSpinner.setSelection(i);
                break;
            }
        }
    }
    // checks the large file check box (bandwithSaverLargeFile) for the matching status
    private void setBandwidthSaverLargeItem(int value) {
        // Only status 2 checks the box, so loading 0 or 1 leaves it unchecked.
        boolean checked = value == 2;
        bandwithSaverLargeFile.setChecked( checked );
    }
    
    // shows the item's description (bandwithSaverDescription)
    // text comes from the settings_spibandwidthwifionly_desc and
    //                     settings_spibandwidthwifimobile_desc localization keys
    private void showItemDescription(BandwidthItem item) {
        if (StringUtil.isNotNullNorEmpty(item.description)) {
            bandwithSaverDescription.setVisibility(View.VISIBLE);
            // The text shown comes from the spinner's currently selected item; the item argument
            // only decides whether the description is visible.
            BandwidthItem it = adapter.getItem(bandwidthSaverSpinner.getSelectedItemPosition() );
            String text = it.description;
            bandwithSaverDescription.setText(text);
        } else {
            bandwithSaverDescription.setVisibility(View.GONE);
        }
              
    }

    // shows the large file check box only for the Wi-Fi and mobile item
    private void showLargeItemCheckBox(BandwidthItem item, Configuration config) {
        showLargeItemCheckBox(item, config, false);
    }

    private void showLargeItemCheckBox(BandwidthItem item, Configuration config, boolean duringChange) {
		// For Wi-Fi only the box is hidden, and getBandwidthSaverStatus then returns 1 regardless
		// of whether the box is checked.
		boolean visible = item.configValue == SPINNERBOX_WIFI_3G;
        bandwithSaverLargeFile.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            // During a user change the box is forced on, since 2 means checked; on load it follows
            // the stored status, so it is checked only when that status is 2.
            setBandwidthSaverLargeItem(duringChange ? 2 :config.getBandwidthSaverStatus());
        }

    }


    // Definition of the adapter for the bandwidth spinner control
    private class BandwidthAdapter extends ArrayAdapter<BandwidthItem> {

        public BandwidthAdapter(Context ctx, int txtViewResourceId,   List<BandwidthItem> objects) { 
            super(ctx, txtViewResourceId, objects); 
        }
    }
    
    
    // a class modeling one item in the bandwidth spinner
    class BandwidthItem  {
        
        public final String  spinnerItemValue;  // bandwidth spinner's item value
        public final String  description;      // bandwidth item long description
        public final int     configValue;      // bandwidth item configuration value
                
        public BandwidthItem(String spinnerVal, String desc, int configV) {
            this.spinnerItemValue = spinnerVal;
            this.description      = desc;
            this.configValue      = configV;
        }
        /**
         * ArrayAdapter shows toString, so the spinner rows display the localized item label.
         */
        @Override public String toString(){
            return this.spinnerItemValue;
        }
    }
    
}
