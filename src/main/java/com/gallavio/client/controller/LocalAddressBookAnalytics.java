/*
 * Sends one analytics event for each distinct contact account type found in the device's raw
 * contacts, and saves a configuration flag so the report is skipped once it has been sent.
 * reportIfNeeded checks the contacts permission and the flag on the caller's thread, then queries,
 * maps each type to extras and sends each event on an IO thread. The flag is saved only when the
 * stream completes, after every event, so a query that fails leaves it unset and a later call
 * tries again.
 */
package com.gallavio.client.controller;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LocalAddressBookAnalytics {

    private static final String CONF_KEY_LOCAL_ADDRESS_BOOK_ANALYTICS_SENT = "CONF_KEY_LOCAL_ADDRESS_BOOK_ANALYTICS_SENT";

    private final Controller controller;

    public LocalAddressBookAnalytics(Controller controller) {
        this.controller = controller;
    }

    public void reportIfNeeded(Context context) {
        if (!haveContactsPermission(context)) {
            return;
        }

        if (isReportSent()) {
            return;
        }

        // With no contacts the list is empty, so the stream completes without sending any event
        // and the flag is still saved as sent.
        Observable.fromCallable(() -> getAccountTypeList(context))
                .flatMapIterable(it -> it)
                .map(this::createAccountTypeAnalyticsExtras)
                .doOnComplete(this::setReportSent)
                .subscribeOn(Schedulers.io())
                .subscribe(this::reportToMonitor, RXUtils.LOG_ERROR);
    }

    private boolean isReportSent() {
        return controller.getConfiguration().loadBooleanKey(CONF_KEY_LOCAL_ADDRESS_BOOK_ANALYTICS_SENT, false);
    }

    private boolean haveContactsPermission(Context context) {
        return Permissions.Check.from(context).isContactsPermissionGranted();
    }

    private void setReportSent() {
        controller.getConfiguration().saveBooleanKey(CONF_KEY_LOCAL_ADDRESS_BOOK_ANALYTICS_SENT, true);
        // Persists at once, so the flag survives a restart.
        controller.getConfiguration().save();
    }

    @NonNull
    private AnalyticsExtras createAccountTypeAnalyticsExtras(String accountType) {
        AnalyticsExtras analyticsExtras = new AnalyticsExtras();
        analyticsExtras.put(ExtraKey.NAME, accountType);
        return analyticsExtras;
    }

    private void reportToMonitor(@NonNull AnalyticsExtras extras) {
        Analytics.monitor.sendEvent(Event.ADDRESSBOOK_TYPE, extras);
    }

    /**
     * Returns the distinct non-null account types in cursor order, or an empty list when the
     * cursor is null or empty; the cursor is closed even if reading it throws.
     */
    @NonNull
    private List<String> getAccountTypeList(Context context) {
        List<String> accountTypeList = new ArrayList<>();
        Cursor c = null;
        try {
            String[] projection = new String[] { ContactsContract.RawContacts.ACCOUNT_TYPE };

            c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    projection, null, null, null);

            if ((c != null) && (c.moveToFirst())) {
                do {
                    String accountType = c.getString(c.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));

                    if ((accountType != null) && (!accountTypeList.contains(accountType))) {
                        accountTypeList.add(accountType);
                    }
                } while (c.moveToNext());
            }
        } finally {
            if ((c != null) && (!c.isClosed())) {
                c.close();
            }
        }
        return accountTypeList;
    }

}
