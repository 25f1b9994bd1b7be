package com.gallavio.contacts;

import android.content.Context;

import com.gallavio.contacts.job.ContactsSyncScheduler;
import com.gallavio.contacts.job.ContactsSyncSchedulerI;
import com.gallavio.contacts.sync.ContactSourcePlugin;
import com.gallavio.contacts.sync.SyncSource;

public class ContactsSync implements ContactsSyncI {

	/**
	 * Eagerly built singleton; every accessor returns null until init has run.
	 */
	private final static ContactsSync instance = new ContactsSync();
	private AccountManager accountManager;
	private ContactsPermission contactsPermission;
	private ForegroundNotificationBuilder foregroundNotificationBuilder;
	private ContactsSyncCustomization contactsSyncCustomization;
	private ContactsSyncConfiguration contactsSyncConfiguration;
	private ContactsSyncScheduler contactsSyncScheduler;
	private ContactsSyncAuthSemaphore contactsSyncAuthSemaphore;
    private ContactsSyncInitListener contactsSyncInitListener;
    private String nativeAccountType;
    private String nativeAccountName;
    private String label_work2_phone;

	public static synchronized ContactsSync getInstance() {
		return instance;
	}

	/**
	 * Private so getInstance is the only way to obtain the object.
	 */
	private ContactsSync() {

	}

    /**
     * @param context android context
     * @param accountManager instance that handles the addition of new accounts
     * @param permission instance that handles state of contacts permission
     * @param foregroundNotificationBuilder instance that builds the notification in foreground service
     * @param customization instance that handles the customization of contacts sync
     * @param configuration instance that handles the configuration of contacts sync
     * @param contactsSyncAuthSemaphore semaphore instance to synchronize sync and auth operations
     */
	public void init(
			Context context,
			AccountManager accountManager,
			ContactsPermission permission,
			ForegroundNotificationBuilder foregroundNotificationBuilder,
			ContactsSyncCustomization customization,
			ContactsSyncConfiguration configuration,
			ContactsSyncAuthSemaphore contactsSyncAuthSemaphore,
            ContactsSyncInitListener listener,
            String nativeAccountType,
            String nativeAccountName,
            String label_work2_phone
	) {
		this.accountManager = accountManager;
		this.contactsPermission = permission;
		this.foregroundNotificationBuilder = foregroundNotificationBuilder;
        this.contactsSyncCustomization = customization;
		this.contactsSyncConfiguration = configuration;
		this.contactsSyncAuthSemaphore = contactsSyncAuthSemaphore;
        this.contactsSyncInitListener = listener;

        this.nativeAccountType = nativeAccountType;
        this.nativeAccountName = nativeAccountName;
        this.label_work2_phone = label_work2_phone;
        // The scheduler is built from the context here, so scheduler() returns null before init.
        this.contactsSyncScheduler = ContactsSyncScheduler.with(context);
	}

	/**
	 * Contacts component initialization
	 * @param context android context
	 * @return {@code true} if the source initialization went fine, {@code false} otherwise
	 */
	public boolean initSync(Context context) {
		// The plugin is its own singleton, separate from init; the result reports whether it
		// initialized.
		ContactSourcePlugin plugin = ContactSourcePlugin.getInstance();
		boolean ret = plugin.init(context);
		return ret;
	}
	
	@Override
	public ContactsSyncSchedulerI scheduler() {
		return contactsSyncScheduler;
	}


    /**
     * Return the instance that handles the addition of new accounts
     * @return the instance of the class that manages the native addressbook accounts
     *
     */
    public AccountManager accountManager() {
        return accountManager;
    }

    /**
     * Returns an instance that handles state of the app permission
     * @return the instance providing access to permission API
     */
    public ContactsPermission permission() {
		return contactsPermission;
	}

	public ForegroundNotificationBuilder foregroundNotification() {
		return foregroundNotificationBuilder;
	}

    /**
     * Return the instance that handles the Ui customization of the contacts sync
     * @return the instance that customize contacts sync ui
     */
    public ContactsSyncCustomization customization() {
        return contactsSyncCustomization;
    }

    /**
     * Return the instance that handles the configuration of the contact sync
     * @return the instance that contains the syncml configuration
     */
    public ContactsSyncConfiguration configuration() {
        return contactsSyncConfiguration;
    }

    /**
     * Return the instance that acquires and releases authorization semaphore
     * @return the instance that acquires and releases authorization semaphore
     */
    public ContactsSyncAuthSemaphore authSemaphore() {
        return contactsSyncAuthSemaphore;
    }

    public ContactsSyncInitListener listener() {
        return contactsSyncInitListener;
    }

    public String getNativeAccountType() {
        return nativeAccountType;
    }

    public String getNativeAccountName() {
        return nativeAccountName;
    }

    public String getLabel_work2_phone() {
        return label_work2_phone;
    }

    public ContactSourcePlugin plugin() {
		// Not cached: each call fetches the plugin singleton, so source() reflects its current
		// state.
		return ContactSourcePlugin.getInstance();
	}

	public SyncSource source() {
		return plugin().getSyncSource();
	}
}
