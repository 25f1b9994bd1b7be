/*
 * Adds no behaviour of its own. The constructor passes the context, customization and
 * configuration unchanged to GallavioNativeContactManager, so all reading and writing of contacts
 * happens there.
 */
package com.gallavio.contacts.sync;

import android.content.Context;

import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;

/**
 * The Samsung phone address book (account type vnd.sec.contact.phone). Its contacts are read and
 * written like those of any native account, under the configured account name and type.
 */
public class SamsungNativeAddressbook extends GallavioNativeContactManager {

    public SamsungNativeAddressbook(Context context, ContactsSyncCustomization customization,
                                    ContactsSyncConfiguration configuration) {
        super(context, customization, configuration);
    }
}
