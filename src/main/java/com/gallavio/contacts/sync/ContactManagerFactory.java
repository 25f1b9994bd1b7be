package com.gallavio.contacts.sync;

import android.content.Context;

import com.gallavio.contacts.ContactsSync;
import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;
import com.gallavio.contacts.util.ContactsSyncUtils;

public class ContactManagerFactory {

    /**
     * Creates the ContactManager suited to the current configuration.
     *
     * @return a new instance of the ContactManager class.
     */
    public synchronized static ContactManager getInstance(Context context) {

        ContactManager instance;

        ContactsSyncConfiguration config = ContactsSync.getInstance().configuration();
        ContactsSyncCustomization customization = ContactsSync.getInstance().customization();

        // Each call builds a new manager, and nothing is cached. With a native address book the
        // custom contacts editor is disabled. One specific account type gets
        // SamsungNativeAddressbook, and any other type gets GallavioNativeContactManager.
        if (config.isNativeAddressBookAvailable()) {
            ContactsSyncUtils.disableCustomContactsEditor(context);
            if ("vnd.sec.contact.phone".equals(config.getNativeAddressBookType())) {
                instance = new SamsungNativeAddressbook(context,
                        customization,
                        config);
            } else {
                instance = new GallavioNativeContactManager(context,
                        customization,
                        config);
            }
        } else {
            instance = new GallavioContactManager(context,
                    customization,
                    config);
        }

        return instance;
    }
}
