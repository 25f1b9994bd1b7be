/*
 * Keeps one account's contacts in the Android contacts provider and converts them to and from
 * Contact objects. add, update and delete only append ContentProviderOperations to ops. Nothing
 * reaches the provider until commitSingleBatch runs, either from commit or at the start of a write
 * once the batch holds 419 operations. A new contact gets its raw contact id only when the batch
 * is applied, so the positions of the inserts are kept in rawContactIdx and mapped to keys in add
 * order. load reads the data rows of one raw contact, and prepareAllFields with row writes them
 * back using the same data columns; subclasses choose the account and the cursor that lists its
 * contacts.
 */
package com.gallavio.contacts.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.gallavio.contacts.ContactsSyncConfiguration;
import com.gallavio.contacts.ContactsSyncCustomization;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads and writes the contacts of one account of the Android contacts provider (raw contacts;
 * the key of a contact is its raw contact id). Writes are collected in a batch of provider
 * operations and applied by commit (or when the batch gets large).
 */
public abstract class ContactManager extends AbstractDataManager<Contact> {

    private static final String TAG_LOG = "ContactManager";

    /**
     * Raw contacts table; every write to it gets the sync adapter flag first.
     */
    protected static final Uri RAW_CONTACT_URI = RawContacts.CONTENT_URI;

    protected final Context context;
    protected final ContactsSyncCustomization customization;
    protected final ContactsSyncConfiguration configuration;
    /**
     * Taken from the context once and used for all reads and writes, including the group lookup in
     * ContactSyncSource.
     */
    protected final ContentResolver resolver;

    /** Pending operations of the current batch. */
    protected final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    /** Index in ops of the raw contact insert of the contact being added. */
    protected int lastAddBackReferenceId;
    /** Indexes in ops of the raw contact inserts of the batch, in add order. */
    protected final List<Integer> rawContactIdx = new ArrayList<Integer>();
    protected int allItemsCount = Integer.MIN_VALUE;

    /** Keys of the contacts added by the committed batches, in add order. */
    private final Vector<String> addedKeys = new Vector<String>();

    public ContactManager(Context context, ContactsSyncCustomization customization,
                          ContactsSyncConfiguration configuration) {
        this.context = context;
        this.customization = customization;
        this.configuration = configuration;
        this.resolver = context.getContentResolver();
    }

    public abstract String getAccountType();

    public abstract String getAccountName();

    /** Cursor over the raw contacts of the account, _ID first. */
    protected abstract Cursor getContactsCursor();

    /**
     * Marks a write as made by the sync adapter: the provider then leaves DIRTY unset, so the
     * tracker does not report this sync's own writes as user changes, and a raw contact delete
     * removes the row instead of only flagging it DELETED.
     */
    protected static Uri addCallerIsSyncAdapterFlag(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    @Override
    public Vector getSupportedProperties() {
        Vector<String> props = new Vector<String>();
        // The vCard property names that load and prepareAllFields map to data rows.
        String[] names = {"N", "FN", "TEL", "EMAIL", "ADR", "ORG", "TITLE", "NOTE", "BDAY", "URL"};
        for (String n : names) {
            props.addElement(n);
        }
        return props;
    }

    /** Adds the contact to the batch; the key is known after commit (returns null). */
    public String add(Contact contact) throws IOException {
        // The size check runs once, before the first operation, so all operations of one contact
        // land in the same batch and their back reference always points into it; a batch can
        // therefore grow past 419 by one contact's rows.
        if (ops.size() >= 419) {
            commitSingleBatch();
        }
        ops.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterFlag(RAW_CONTACT_URI))
                .withValue(RawContacts.ACCOUNT_NAME, getAccountName())
                .withValue(RawContacts.ACCOUNT_TYPE, getAccountType())
                .build());
        // Example: with 5 operations pending, the insert lands at index 5, so the data rows built
        // next take their raw contact id from result 5 of the batch.
        lastAddBackReferenceId = ops.size() - 1;
        // commitSingleBatch reads the insert results at these indexes, giving one key per add
        // call.
        rawContactIdx.add(lastAddBackReferenceId);
        // Passing null makes row use the back reference instead of a known id.
        prepareAllFields(contact, null, ops);
        return null;
    }

    /** Replaces all the data of the contact with the given key (in the batch). */
    public void update(String key, Contact contact) throws IOException {
        // Flushed before the delete, so the removal of the old rows and the inserts of the new
        // ones go into the same batch.
        if (ops.size() >= 419) {
            commitSingleBatch();
        }
        // Every data row of the raw contact is removed, so the contact ends up with only what
        // prepareAllFields writes from the Contact.
        ops.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterFlag(Data.CONTENT_URI))
                .withSelection(Data.RAW_CONTACT_ID + "=?", new String[] {key})
                .build());
        // The key must be a decimal raw contact id, as getAllKeys and commit return; Long.valueOf
        // throws NumberFormatException otherwise.
        prepareAllFields(contact, Long.valueOf(key), ops);
    }

    /** Removes the contact with the given key (in the batch). */
    public void delete(String key) throws IOException {
        if (ops.size() >= 419) {
            commitSingleBatch();
        }
        // The selection is by _ID alone, with no account check; the raw contact's data rows go
        // with it.
        ops.add(ContentProviderOperation.newDelete(addCallerIsSyncAdapterFlag(RAW_CONTACT_URI))
                .withSelection(RawContacts._ID + "=?", new String[] {key})
                .build());
    }

    /** Applies the pending batch; returns the keys of all contacts added since the last commit. */
    public Vector<String> commit() throws IOException {
        // Remaining operations are applied first so their keys join those of batches already
        // flushed during add.
        commitSingleBatch();
        // Copied before clearing so the vector returned to the caller keeps its keys.
        Vector<String> keys = new Vector<String>(addedKeys);
        addedKeys.clear();
        allItemsCount = Integer.MIN_VALUE;
        return keys;
    }

    protected void commitSingleBatch() throws IOException {
        // An empty batch is skipped, so commit with nothing pending only returns the keys already
        // collected.
        if (ops.isEmpty()) {
            return;
        }
        try {
            // applyBatch returns one result per operation, in ops order, which is why the
            // positions saved in rawContactIdx locate the insert results.
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            for (Integer idx : rawContactIdx) {
                Uri uri = results[idx].uri;
                // A missing uri still adds a null entry, keeping the keys aligned with the order
                // of the add calls.
                addedKeys.addElement(uri != null ? String.valueOf(android.content.ContentUris.parseId(uri)) : null);
            }
        } catch (Exception e) {
            // Any failure is logged and rethrown as an IOException that carries only the
            // exception's text.
            Log.error(TAG_LOG, "Cannot commit contacts batch", e);
            throw new IOException("Cannot commit contacts: " + e);
        } finally {
            // Cleared even on failure, so a failed batch is dropped rather than retried and the
            // next write starts a fresh batch whose back references count from 0.
            ops.clear();
            rawContactIdx.clear();
        }
    }

    /** Keys of all the contacts of the account. */
    public Vector<String> getAllKeys() throws IOException {
        Vector<String> keys = new Vector<String>();
        Cursor c = getContactsCursor();
        // A null cursor is reported as an IOException instead of an empty list.
        if (c == null) {
            throw new IOException("Cannot read contacts");
        }
        try {
            while (c.moveToNext()) {
                // Column 0 is the raw contact _ID, which getContactsCursor must put first.
                keys.addElement(String.valueOf(c.getLong(0)));
            }
        } finally {
            c.close();
        }
        return keys;
    }

    public int getAllCount() throws IOException {
        // Counts by reading every key; no count is cached.
        return getAllKeys().size();
    }

    public void deleteAll() throws IOException {
        // Without an account type nothing is deleted and no error is raised.
        if (getAccountType() == null) {
            return;
        }
        // Deletes only this account's raw contacts; with the sync adapter flag they are removed at
        // once, not left for a later purge.
        int count = resolver.delete(addCallerIsSyncAdapterFlag(RAW_CONTACT_URI),
                RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=?",
                new String[] {getAccountType(), String.valueOf(getAccountName())});
        if (count < 0) {
            throw new IOException("Cannot delete contacts");
        }
    }

    /** Reads the contact with the given key. */
    public Contact load(String key) throws IOException {
        // Column 0 of the projection is MIMETYPE and columns 1 to 10 are DATA1 to DATA10, so
        // c.getString(n) below reads DATAn.
        Cursor c = resolver.query(Data.CONTENT_URI,
                new String[] {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4,
                        Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10},
                Data.RAW_CONTACT_ID + "=?", new String[] {key}, null);
        if (c == null) {
            throw new IOException("Cannot read contact " + key);
        }
        // A key with no data rows yields an empty Contact rather than an error.
        Contact contact = new Contact();
        try {
            while (c.moveToNext()) {
                String mime = c.getString(0);
                // DATA2 is the given name, DATA3 family, DATA4 prefix, DATA5 middle and DATA6
                // suffix, so name holds family at 0, given at 1, middle at 2, prefix at 3 and
                // suffix at 4, the layout prepareAllFields writes back.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.displayName = c.getString(1);
                    contact.name[1] = c.getString(2);
                    contact.name[0] = c.getString(3);
                    contact.name[3] = c.getString(4);
                    contact.name[2] = c.getString(5);
                    contact.name[4] = c.getString(6);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    // DATA2 holds the phone type; for example a row with Phone.TYPE_MOBILE becomes
                    // a field of type "CELL".
                    contact.phones.add(new Contact.Field(phoneType(c.getInt(2)), c.getString(1)));
                } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.emails.add(new Contact.Field(placeType(c.getInt(2)), c.getString(1)));
                } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                    // Reads DATA4 street, DATA7 city, DATA8 region, DATA9 postcode and DATA10
                    // country; DATA5 and DATA6, the PO box and neighborhood, are not read.
                    contact.addresses.add(Contact.address(placeType(c.getInt(2)), c.getString(4),
                            c.getString(7), c.getString(8), c.getString(9), c.getString(10)));
                } else if (Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                    // If the raw contact has several organization, note or birthday rows, the last
                    // one read wins.
                    contact.company = c.getString(1);
                    contact.title = c.getString(4);
                } else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.note = c.getString(1);
                } else if (Event.CONTENT_ITEM_TYPE.equals(mime) && c.getInt(2) == Event.TYPE_BIRTHDAY) {
                    contact.birthday = c.getString(1);
                } else if (Website.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.urls.add(c.getString(1));
                }
            }
        } finally {
            c.close();
        }
        return contact;
    }

    /**
     * Adds to ops the data rows of the contact, for the raw contact with the given id or, when
     * null, for the one inserted at lastAddBackReferenceId.
     */
    protected void prepareAllFields(Contact contact, Long rawContactId, List<ContentProviderOperation> ops) {
        String displayName = contact.displayName;
        // When the customization does not support display names, the name row gets a null
        // DISPLAY_NAME.
        if (!customization.isDisplayNameSupported()) {
            displayName = null;
        }
        // A StructuredName row is written for every contact, even when all its parts are null.
        row(ops, rawContactId, StructuredName.CONTENT_ITEM_TYPE,
                StructuredName.DISPLAY_NAME, displayName,
                StructuredName.GIVEN_NAME, contact.name[1],
                StructuredName.FAMILY_NAME, contact.name[0],
                StructuredName.MIDDLE_NAME, contact.name[2],
                StructuredName.PREFIX, contact.name[3],
                StructuredName.SUFFIX, contact.name[4]);
        for (Contact.Field f : contact.phones) {
            row(ops, rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, f.value,
                    Phone.TYPE, String.valueOf(phoneType(f.type)));
        }
        for (Contact.Field f : contact.emails) {
            row(ops, rawContactId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, f.value,
                    Email.TYPE, String.valueOf(placeType(f.type)));
        }
        for (Contact.Field f : contact.addresses) {
            // Parts 2 to 6 of the list from addressParts are written as street, city, region,
            // postcode and country, the same fields load passes to Contact.address.
            List<String> p = Contact.addressParts(f);
            row(ops, rawContactId, StructuredPostal.CONTENT_ITEM_TYPE,
                    StructuredPostal.TYPE, String.valueOf(placeType(f.type)),
                    StructuredPostal.STREET, p.get(2), StructuredPostal.CITY, p.get(3),
                    StructuredPostal.REGION, p.get(4), StructuredPostal.POSTCODE, p.get(5),
                    StructuredPostal.COUNTRY, p.get(6));
        }
        // Organization, note and birthday rows are only written when there is something to store.
        if (contact.company != null || contact.title != null) {
            row(ops, rawContactId, Organization.CONTENT_ITEM_TYPE,
                    Organization.COMPANY, contact.company, Organization.TITLE, contact.title);
        }
        if (contact.note != null) {
            row(ops, rawContactId, Note.CONTENT_ITEM_TYPE, Note.NOTE, contact.note);
        }
        if (contact.birthday != null) {
            row(ops, rawContactId, Event.CONTENT_ITEM_TYPE, Event.START_DATE, contact.birthday,
                    Event.TYPE, String.valueOf(Event.TYPE_BIRTHDAY));
        }
        for (String url : contact.urls) {
            row(ops, rawContactId, Website.CONTENT_ITEM_TYPE, Website.URL, url);
        }
    }

    private void row(List<ContentProviderOperation> ops, Long rawContactId, String mime, String... colValues) {
        ContentProviderOperation.Builder b =
                ContentProviderOperation.newInsert(addCallerIsSyncAdapterFlag(Data.CONTENT_URI));
        // For a new contact the id is a back reference to the result of the raw contact insert in
        // the same batch, so lastAddBackReferenceId must point into the current ops.
        if (rawContactId == null) {
            b.withValueBackReference(Data.RAW_CONTACT_ID, lastAddBackReferenceId);
        } else {
            b.withValue(Data.RAW_CONTACT_ID, rawContactId);
        }
        b.withValue(Data.MIMETYPE, mime);
        // colValues alternate column and value; a trailing column with no value is ignored.
        // Example: ("data1", "x", "data2", "2") writes two columns.
        for (int i = 0; i + 1 < colValues.length; i += 2) {
            b.withValue(colValues[i], colValues[i + 1]);
        }
        ops.add(b.build());
    }

    /**
     * Unknown provider types map to "VOICE", which phoneType(String) turns into Phone.TYPE_OTHER;
     * for example Phone.TYPE_MAIN is read as "VOICE" and written back as TYPE_OTHER.
     */
    private static String phoneType(int type) {
        switch (type) {
            case Phone.TYPE_HOME: return "HOME";
            case Phone.TYPE_MOBILE: return "CELL";
            case Phone.TYPE_WORK: return "WORK";
            case Phone.TYPE_FAX_WORK: return "FAX";
            case Phone.TYPE_PAGER: return "PAGER";
            default: return "VOICE";
        }
    }

    /**
     * Matching is case sensitive; null or any other string gives Phone.TYPE_OTHER.
     */
    private static int phoneType(String type) {
        if ("HOME".equals(type)) return Phone.TYPE_HOME;
        if ("CELL".equals(type)) return Phone.TYPE_MOBILE;
        if ("WORK".equals(type)) return Phone.TYPE_WORK;
        if ("FAX".equals(type)) return Phone.TYPE_FAX_WORK;
        if ("PAGER".equals(type)) return Phone.TYPE_PAGER;
        return Phone.TYPE_OTHER;
    }

    /** Email and postal types share the values home 1, work 2, other 3. */
    private static String placeType(int type) {
        // For example Email.TYPE_MOBILE, 4, is read as "OTHER".
        return type == 1 ? "HOME" : type == 2 ? "WORK" : "OTHER";
    }

    private static int placeType(String type) {
        return "HOME".equals(type) ? 1 : "WORK".equals(type) ? 2 : 3;
    }
}
