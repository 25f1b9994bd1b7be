/*
 * Builds and holds the single contacts sync source for the app and persists its configuration.
 * init runs the permission check, then loads the stored source config or defaults, creates a
 * contact manager through ContactManagerFactory and picks a change tracker, all wired into a
 * ContactSyncSource kept in syncSource. isInSync, reset and saveSourceConfig act on that source
 * and do nothing useful until init has succeeded. createContactManager may first update the native
 * address book status and account info in the shared configuration, which the factory then reads
 * to pick the manager class.
 */
package com.gallavio.contacts.sync;

import android.content.Context;
import android.os.Build;

import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;
import com.gallavio.contacts.storage.ContactsKeyValueSQLiteTable;
import com.gallavio.contacts.syncml.protocol.CTCap;
import com.gallavio.contacts.syncml.protocol.CTInfo;
import com.gallavio.contacts.syncml.protocol.DataStore;
import com.gallavio.contacts.syncml.protocol.SourceRef;
import com.gallavio.contacts.syncml.protocol.SyncCap;
import com.gallavio.contacts.syncml.protocol.SyncType;
import com.gallavio.contacts.syncml.spds.SyncMLAnchor;
import com.gallavio.contacts.syncml.spds.SyncMLSourceConfig;
import com.gallavio.contacts.util.ContactsSyncUtils;
import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncAnchor;
import com.gallavio.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class ContactSourcePlugin {

    /**
     * Also used as the key for the stored serialized source config.
     */
    private static final String TAG_LOG = "ContactSourcePlugin";

    // Constants for the source config loading/storing
    private static final String SOURCE_CONFIG_KEY = "SOURCE_CONFIG1";

    /**
     * The instance of the class.
     */
    private static final ContactSourcePlugin instance = new ContactSourcePlugin();

    /**
     * Null until init succeeds, and set back to null if a later init fails the permission check.
     */
    private SyncSource syncSource;

    /**
     * Get the instance of this class.
     * @return the instance of this class.
     */
    public static final synchronized ContactSourcePlugin getInstance() {
        // The instance is created eagerly with the class, so every caller shares it.
        return instance;
    }

    public boolean init(Context context) {
        syncSource = createSyncSource(context);
        // False when permission is missing, because createSyncSource then returns null.
        return syncSource != null;
    }

    /**
     * @return the syncSource instance of the plugin
     */
    public SyncSource getSyncSource() {
        return syncSource;
    }

    public boolean isInSync() {
        SyncSource source = getSyncSource();
        if (source == null) {
            return false;
        }

        // The source is treated as synced only when its anchor is a SyncMLAnchor whose last value
        // is above 0; an anchor of any other type counts as not synced.
        SyncAnchor anchor = source.getSyncAnchor();
        if (anchor instanceof SyncMLAnchor) {
            if (((SyncMLAnchor) anchor).getLast() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void reset() {
        SyncSource source = getSyncSource();
        if (source == null) {
            return;
        }
        // Only the anchor is cleared; the rest of the config stays, and nothing is written to
        // storage here.
        source.getConfig().getSyncAnchor().reset();
    }

    private SyncSource createSyncSource(Context context) {
        // Perform a first check to see if it is possible to create the syncsource
        if (! ContactsSync.getInstance().permission().isGranted(context)) {
            // Nothing is built, and loadSourceConfig and createContactManager are not reached,
            // until permission is granted.
            return null;
        }

        // Load the synchronization source config (from persistence)
        SourceConfig sc = loadSourceConfig(context);

        // Configure the sync source
        ContactManager dataManager = createContactManager(context);

        // When the native address book is synced use the version cache tracker,
        // otherwise use the dirty changes tracker.
        ContactsSyncCustomization customization = ContactsSync.getInstance().customization();
        ContactsSyncConfiguration configuration = ContactsSync.getInstance().configuration();
        ChangesTracker tracker;

        // Both flags must hold: for example, native sync enabled but no native address book
        // available falls back to DirtyChangesTracker.
        if (customization.isNativeDataSyncEnable() && configuration.isNativeAddressBookAvailable()) {
            ContactsKeyValueSQLiteTable table = new ContactsKeyValueSQLiteTable(context,
                    customization.getGallavioSQLiteDbName(), sc.getName());
            // The tracker table is named after the source config name, which is "contacts" unless
            // the stored config changes it.
            tracker = new NativeAddressbookVersionCacheTracker(table, context, dataManager);
        } else {
            tracker = new DirtyChangesTracker(context, dataManager);
        }

        SyncSource source = new ContactSyncSource(sc, tracker, dataManager);
        return source;
    }

    /**
     * Loads the source config saved in storage or, if missing creates a new one
     * whit default values.
     * If accessing the storage fails, the default values are used.
     */
    protected SourceConfig loadSourceConfig(Context context) {
        String sourceName = "contacts";
        String sourceType = "text/x-vcard";
        String sourceUri = "card";
        //Create the datastore which is used in deserialization too
        DataStore ds = createDataStore(sourceName,
                sourceType,
                "2.1",
                createContactManager(context));
        // The data store is built with its own contact manager from createContactManager, separate
        // from the one later given to the sync source.
        SourceConfig config = new SyncMLSourceConfig(sourceName, sourceType, sourceUri, ds);

        //set the encoding to use none
        config.setEncoding("none");
        // 200 is the mode CacheTracker treats as two-way; stored data may override it below.
        config.setSyncMode(200);
        config.setSyncAnchor(new SyncMLAnchor());
  
        //Load the serialized data from the storage
        byte[] serializedData = null;
        try {
            // With no stored bytes the defaults set above are kept as they are.
            serializedData = ContactsSync.getInstance().configuration().loadByteArrayKey(SOURCE_CONFIG_KEY, null);
            if (serializedData != null) {
                //Deserialization
                DataInputStream serie = new DataInputStream(new ByteArrayInputStream(serializedData));
                config.deserialize(serie);
                serie.close();
            }
        } catch (Exception e) {
            // Failures are only logged; the config object is returned regardless.
            Log.error(TAG_LOG, () -> "Exception while initializating (reading) of contacts source config [" + config.getName() + "] " + e.toString());
        }
        return config;
    }

    public void saveSourceConfig() {
        SyncSource s = getSyncSource();
        if (s != null) {
            SourceConfig sourceConfig = s.getConfig();

            try {
                ContactsSyncConfiguration config = ContactsSync.getInstance().configuration();
                ByteArrayOutputStream bstream = new ByteArrayOutputStream(512);
                DataOutputStream serie = new DataOutputStream(bstream);
                sourceConfig.serialize(serie);
                // The buffer starts at 512 bytes and grows as needed. The bytes are saved before
                // the stream is closed.
                config.saveByteArrayKey(SOURCE_CONFIG_KEY, bstream.toByteArray());
                serie.close();
            } catch (Exception e) {
                // Errors are logged and not thrown, so callers cannot tell whether the save
                // worked.
                Log.error(TAG_LOG, "Exception while storing contacts source config [" + sourceConfig.getName() + "] ", e);
            }
        }
    }

    /**
     * The source ref takes the first argument, which loadSourceConfig passes as the source name.
     */
    protected DataStore createDataStore(String sourceUri, String ctType, String verCT, AbstractDataManager contactManager) {

        DataStore ds = new DataStore();

        SourceRef sourceref = new SourceRef();
        sourceref.setValue(sourceUri);
        ds.setSourceRef(sourceref);

        CTInfo rxPref = new CTInfo();
        rxPref.setCTType(ctType);
        rxPref.setVerCT(verCT);
        ds.setRxPref(rxPref);

        // Receive and transmit preferences use the same content type and version.
        CTInfo txPref = new CTInfo();
        txPref.setCTType(ctType);
        txPref.setVerCT(verCT);
        ds.setTxPref(txPref);

        SyncCap syncCap = new SyncCap();
        Vector syncTypes = new Vector();
        syncTypes.addElement(SyncType.TWO_WAY);
        syncTypes.addElement(SyncType.SLOW);
        syncTypes.addElement(SyncType.SERVER_ALERTED);
        syncCap.setSyncType(syncTypes);
        ds.setSyncCap(syncCap);

        // A max GUID size of 2 is advertised.
        ds.setMaxGUIDSize(new Long(2));

        Vector supportedProperties = contactManager.getSupportedProperties();
        // With no supported properties no content capabilities are set on the data store.
        if (supportedProperties != null) {
            Vector ctCapsVector = new Vector();
            CTCap ctCaps = new CTCap();
            CTInfo ctInfoVCard = new CTInfo(ctType, verCT);
            ctCaps.setCTInfo(ctInfoVCard);
            ctCaps.setProperties(supportedProperties);
            ctCapsVector.add(ctCaps);
            ds.setCTCaps(ctCapsVector);
        }

        return ds;
    }

    private static ContactManager createContactManager(Context context) {
        ContactManager contactManager;
        ContactsSyncCustomization customization = ContactsSync.getInstance().customization();
        ContactsSyncConfiguration config = ContactsSync.getInstance().configuration();
        // Unsupported devices never use the native address book
        if (!isDeviceSupported()) {
            // Forcing status 0 here means the native branch below is skipped on unsupported
            // devices.
            config.setNativeAddressSupportStatus(0);
        }

        // The native account is only probed when the status is 2 and native data sync is enabled;
        // any other status goes straight to the factory.
        if (2 == config.getNativeAddressSupportStatus() &&
                customization.isNativeDataSyncEnable()) {
            GallavioNativeContactManager nativeContactManager = new GallavioNativeContactManager(context,
                    customization,
                    config);
            //If the app account already has contacts, keep using the custom implementation instead of the native address book
            if (!nativeContactManager.hasContactsOnAppAccount()) {
                nativeContactManager.loadNativeContactsAccount(); //Check if some native addressbook is available for synch
                //If some native addressbook is available
                Log.trace(TAG_LOG, "Native addressbook found:  " + nativeContactManager.getAccountType());
                // Account info is stored only when both name and type were found; otherwise the
                // configuration is left as it was.
                if (nativeContactManager.getAccountName() != null &&
                        nativeContactManager.getAccountType() != null) {
                    config.setNativeAddressBookInfo(nativeContactManager.getAccountName(),
                            nativeContactManager.getAccountType());
                    Log.trace(TAG_LOG, "Disabling the custom contacts editor added by Gallavio");
                    ContactsSyncUtils.disableCustomContactsEditor(context);
                }
            } else {
                config.setNativeAddressSupportStatus(3);
                Log.trace(TAG_LOG, "This device already contacts in OMH account, we won't sync the native version");
            }
        }

        // The factory reads the configuration just updated above, so the order of these steps
        // decides which manager class is built.
        contactManager = ContactManagerFactory.getInstance(context);
        return contactManager;
    }

    private static boolean isDeviceSupported() {
        boolean isDeviceSupported = true;
        // The manufacturer check ignores case, and this is the only manufacturer treated as
        // unsupported.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            isDeviceSupported = false;
        }
        return isDeviceSupported;
    }


}
