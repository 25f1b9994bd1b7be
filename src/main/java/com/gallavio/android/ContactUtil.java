package com.gallavio.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.gallavio.android.runtime.permissions.Permissions;
import com.gallavio.client.services.ContactShareViaService;
import com.gallavio.util.Log;

import java.util.HashMap;
import java.util.Vector;

public class ContactUtil {
    public static HashMap<String, String> selectedContact = new HashMap<>();

    private static final String TAG_LOG = ContactUtil.class.getSimpleName();

    public static Cursor getEmailAddressList(Context context, String filter) {

        String selection = null;
        String[] selectionArgs = null;

        if (filter != null) {
            // Build search query
            selectionArgs = new String[] { filter + "%", filter + "%" };
            // The two ? placeholders line up with the two selectionArgs, in order.
            selection = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " LIKE ?" + " OR " + ContactsContract.CommonDataKinds.Email.DATA1 + " LIKE ?";
        }

        // Process the query
        Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA1
        }, selection, selectionArgs, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");

        return emailCursor;
    }

    /**
     * Returns the single email address related to the contact uri
     *
     * @param uri The contact uri which contains the email id
     *
     * @return The email address if any or null
     */
    public static String getSingleEmailAddress(Context context, Uri uri) {
        Cursor cursor = null;
        String result = null;

        try {
            // The last path segment is matched against the email row _ID, so the uri must point to
            // an email data row, not to a contact.
            String contactId = uri.getLastPathSegment();
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                                        null,
                                                        ContactsContract.CommonDataKinds.Email._ID + "=?",
                                                        new String[] { contactId },
                                                        null);
            // A null cursor throws here; the catch below then returns null.
            int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);

            if (cursor.moveToFirst()) {
                result = cursor.getString(emailIdx);
                Log.debug(TAG_LOG, "Got email: " + result);
            }
            else {
                Log.debug(TAG_LOG, "No results");
            }
        } catch (Exception e) {
            Log.debug(TAG_LOG, "Failed to get email data " + e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns a vector of ContactShareViaService instances that have the email address as a value
     *
     * @param context
     * @param uri The contact uri
     *
     * @return A vector of ContactShareViaService or an empty vector if there are no email addresses
     *         associated with the contact
     */
    public static Vector<ContactShareViaService> getEmailContact(Context context, Uri uri) {
        Cursor cursor = null;
        Vector<ContactShareViaService> result = new Vector<>();

        try {
            String contactId = uri.getLastPathSegment();
            // Here the last path segment is matched against CONTACT_ID, so every email of that
            // contact is returned.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[] { contactId },
                    null);
            int contactNameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
            int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);

            // Duplicate addresses are not merged; each row adds one entry.
            while (cursor.moveToNext()) {
                String email = cursor.getString(emailIdx);
                String contactName = cursor.getString(contactNameIdx);
                result.add(new ContactShareViaService(contactName, email));
            }
        } catch (Exception e) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.error(TAG_LOG, "Failed to get email data", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns a cursor that contains all the contacts from the device that contain an email that matches the
     * email which is passed as a parameter.
     *
     * @param context
     * @param email The email to be matched
     *
     * @return A cursor with all contacts from the device that contain a similar email with the email
     * passed as paramenter
     */
    public static Cursor getContactsCursorFromEmail(Context context, String email) {
        ContentResolver cr = context.getContentResolver();

        //Full match for an email
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email));

        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME
        };

        // The caller must close this cursor; it may be null.
        return cr.query(uri, projection, null, null, null);
    }

    /*
     * Returns the display name associated to a given email
     */
    private static String getDisplayNameFromEmail(Context context, String email) {

        // If the permissions are not granted then we cannot check this
        if (!Permissions.Check.from(context).isContactsPermissionGranted()) {
            // Without the contacts permission the query is skipped, so callers see the same result
            // as when no name is found.
            return null;
        }

        String displayName = null;
        Cursor cursor = getContactsCursorFromEmail(context, email);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is used when several contacts share the email.
                cursor.moveToNext();
                int nameIdx = cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
                displayName = cursor.getString(nameIdx);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Returns the display name associated with the given email. If no
     * display name can be found it return the defaultValue.
     */
    public static String getDisplayNameFromEmail(Context context, String email, String defaultValue) {
        String displayName = getDisplayNameFromEmail(context, email);
        // A name that is present but null in the provider also yields defaultValue.
        return (displayName != null) ? displayName : defaultValue;
    }    
}
