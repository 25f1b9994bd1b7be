package com.gallavio.contacts.sync;

import android.database.Cursor;
import android.provider.ContactsContract.Groups;

import com.gallavio.sync.SourceConfig;
import com.gallavio.sync.SyncItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The contacts of the ContactManager's account as vCards, keyed by raw contact id.
 */
public class ContactSyncSource extends TrackableSyncSource {

    private final ContactManager contactManager;

    public ContactSyncSource(SourceConfig config, ChangesTracker tracker, ContactManager contactManager) {
        super(config, tracker);
        this.contactManager = contactManager;
    }

    @Override
    public Enumeration getAllItemsKeys() throws SyncException {
        try {
            return contactManager.getAllKeys().elements();
        } catch (IOException e) {
            throw new SyncException(500, e.toString());
        }
    }

    @Override
    public SyncItem getItemContent(SyncItem item) throws SyncException {
        try {
            Contact contact = contactManager.load(item.getKey());
            SyncItem result = new SyncItem(item.getKey(), getConfig().getType(), item.getState(), null);
            result.setContent(contact.toVCard().getBytes(StandardCharsets.UTF_8));
            return result;
        } catch (IOException e) {
            throw new SyncException(500, e.toString());
        }
    }

    @Override
    protected String addItem(SyncItem item) throws SyncException {
        try {
            return contactManager.add(Contact.fromVCard(content(item)));
        } catch (IOException e) {
            throw new SyncException(500, e.toString());
        }
    }

    @Override
    protected void updateItem(SyncItem item) throws SyncException {
        try {
            contactManager.update(item.getKey(), Contact.fromVCard(content(item)));
        } catch (IOException e) {
            throw new SyncException(500, e.toString());
        }
    }

    @Override
    protected void deleteItem(String key) throws SyncException {
        try {
            contactManager.delete(key);
        } catch (IOException e) {
            throw new SyncException(500, e.toString());
        }
    }

    @Override
    protected void deleteAllItems() throws SyncException {
        try {
            contactManager.deleteAll();
        } catch (IOException e) {
            throw new SyncException(500, e.toString());
        }
    }

    @Override
    protected Vector<String> commitChanges() throws SyncException {
        try {
            return contactManager.commit();
        } catch (IOException e) {
            throw new SyncException(500, e.toString());
        }
    }

    @Override
    public void endSync() throws SyncException {
        super.endSync();
        ContactSourcePlugin.getInstance().saveSourceConfig();
    }

    /** The local id of the group with the given title in the manager's account, or null. */
    public String getGroupLuid(String groupName) {
        Cursor c = contactManager.resolver.query(Groups.CONTENT_URI, new String[] {Groups._ID},
                Groups.TITLE + "=? AND " + Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE + "=?",
                new String[] {groupName, String.valueOf(contactManager.getAccountName()),
                        String.valueOf(contactManager.getAccountType())}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? String.valueOf(c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }

    private static String content(SyncItem item) throws IOException {
        InputStream in = item.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
