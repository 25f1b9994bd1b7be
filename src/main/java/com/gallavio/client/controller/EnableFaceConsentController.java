/*
 * Reads and writes the user's face-recognition consent as remote properties through
 * PropertiesHandler. Consent counts as given once the enable key exists at all. Setting consent or
 * refreshing the popup timestamp stores the current time and sends the properties on an IO thread
 * without waiting for a reply. The class, its constructor and its public methods are marked
 * deprecated.
 */
package com.gallavio.client.controller;

import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

@Deprecated
public class EnableFaceConsentController {

    private static final String TAG_LOG = EnableFaceConsentController.class.getSimpleName();

    private PropertiesHandler propertiesHandler;

    public static final String FACE_RECOGNITION_ENABLED = "face-recognition.enable";
    public static final String FACE_RECOGNITION_TIMESTAMP = "face-recognition.enable-date";
    public static final String FACE_RECOGNITION_SHOW_DIALOG = "FACE_RECOGNITION_SHOW_DIALOG";

    @Deprecated
    public EnableFaceConsentController() {
        propertiesHandler = new PropertiesHandler(Controller.getInstance());
    }

    @Deprecated
    public boolean hasFaceConsentBeenGiven(){
        Log.debug(TAG_LOG, "Retrieving properties to show face disclamer.");
        // Returns true whenever the enable key is present, whatever its value, so a stored "false"
        // also counts. A failed lookup also returns true.
        boolean disclaimerShown = false;
        Vector properties = new Vector();
        properties.add(FACE_RECOGNITION_ENABLED);
        try{ 
            if (propertiesHandler.getProperties(properties).containsKey(FACE_RECOGNITION_ENABLED)){
                disclaimerShown = true;
            }
        } catch (Exception ex){
                Log.error(TAG_LOG, "Issue while retrieving properties:", ex);
                disclaimerShown = true;
        }
        return disclaimerShown;
    }
    
    @Deprecated
    public void setFaceConsentEnabled(boolean value){
        // Stores "true" or "false" together with the current timestamp in one request.
        HashMap<String, String> properties = new HashMap<>();
        properties.put(FACE_RECOGNITION_ENABLED, String.valueOf(value));
        putTimestampProperty(properties);
        sendPropertiesAsync(properties);    
    }

    @Deprecated
    public void updatePopupTimestamp() {
        // Sends only the timestamp key, leaving the enable value untouched.
        HashMap<String, String> properties = new HashMap<>();
        putTimestampProperty(properties);
        sendPropertiesAsync(properties);
    }

    private void putTimestampProperty(HashMap<String, String> properties) {
        // getTimeInMillis gives milliseconds since the epoch regardless of the calendar's time
        // zone, so using GMT does not shift the stored value.
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar cal = Calendar.getInstance(tz);
        long millis = cal.getTimeInMillis();
        properties.put(FACE_RECOGNITION_TIMESTAMP, String.valueOf(millis));
    }

    private void sendPropertiesAsync(HashMap<String, String> properties) {
        //Persist the property but don't need to do something in the case of response
        Completable.fromRunnable(() -> sendProperties(properties))
                    .subscribeOn(Schedulers.io())
                    .subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
    }

    private void sendProperties(HashMap<String, String> properties) {
        try{
            propertiesHandler.setProperties(properties);
        } catch (Exception ex){
            Log.error(TAG_LOG, "Issue while saving properties.", ex);
        }
    }
}
