/*
 * Runs SyncManager against a SyncMLHandler served by an in-process HttpServer, so a full
 * client-to-server round trip happens inside one JVM. Each Device keeps its vCards in a plain map.
 * MemorySource exposes that map to the sync, and MemoryTracker reports changes by comparing the
 * map with the contents the server last confirmed. Tests edit a device's map directly, call sync,
 * and compare device contents with each other and with the cards the handler stores for user
 * "anna". The handler and server are rebuilt for every test, so no test sees cards left by
 * another.
 */
package com.gallavio.contacts.syncml.spds;

import com.gallavio.contacts.sync.ChangesTracker;
import com.gallavio.contacts.sync.Contact;
import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.sync.SyncException;
import com.gallavio.contacts.sync.TrackableSyncSource;
import com.gallavio.sync.ItemStatus;
import com.gallavio.sync.SyncItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import localserver.SyncMLHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Contacts backup and restore through the SyncML client against the local server's handler
 * (plain JUnit: the client needs no Android context).
 */
public class SyncManagerTest {

    private HttpServer server;
    /**
     * Kept so tests can read what the server stored through handler.cards.
     */
    private SyncMLHandler handler;
    /**
     * Built only after the server is bound, because the port is chosen at bind time.
     */
    private String url;

    @Before
    public void startServer() throws Exception {
        // Only the pair anna/secret is accepted; the wrong-password test relies on the resulting
        // 401.
        handler = new SyncMLHandler((user, password) -> "anna".equals(user) && "secret".equals(password));
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sync", exchange -> {
            try {
                // The whole request body is read before the handler sees it, since the handler
                // takes a complete SyncML message as bytes.
                byte[] answer = handler.handle(readAll(exchange.getRequestBody()));
                exchange.getResponseHeaders().set("Content-Type", SyncMLHandler.CONTENT_TYPE);
                // Passing the exact length makes the server send a Content-Length instead of
                // chunked encoding.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            } catch (Exception e) {
                // Any failure in the handler becomes a bare 500 with no body, which the client
                // sees as a failed sync.
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/sync";
    }

    @After
    public void stopServer() {
        // A zero delay closes the server at once so the next test binds a fresh one.
        server.stop(0);
    }

    @Test
    public void contactsGoToTheServerAndComeBackOnAnotherDevice() throws Exception {
        Device a = new Device("dev-a", "secret");
        a.put("1", card("Rossi", "Mario", "+391111"));
        a.put("2", card("Bianchi", "Lucia", "+392222"));
        a.put("3", card("Verdi", "Paolo", "+393333"));
        a.sync();
        // All three cards reached the server on the first sync.
        assertEquals(3, handler.cards("anna").size());

        // A new phone restores them
        Device b = new Device("dev-b", "secret");
        // Device b starts empty with a zero anchor, so its first sync takes everything from the
        // server.
        b.sync();
        // Only values are compared, because b's keys come from its own counter (100, 101, 102)
        // rather than a's "1" to "3".
        assertEquals(a.contents(), b.contents());
        assertTrue(b.anchor.getLast() > 0);

        // Changes on the new phone reach the old one
        String key2 = b.keyOf("Bianchi");
        b.put(key2, card("Bianchi", "Lucia", "+399999"));
        // Removing straight from the map is how a delete is made: the key is still in the
        // tracker's synced map, so the next begin reports it as deleted.
        b.items.remove(b.keyOf("Verdi"));
        b.put("new", card("Neri", "Anna", "+394444"));
        b.sync();
        a.sync();
        assertEquals(b.contents(), a.contents());
        // Three original cards, minus Verdi, plus Neri, leaves three.
        assertEquals(3, a.items.size());
        assertEquals(new HashSet<String>(handler.cards("anna")), a.contents());
    }

    @Test
    public void aContactChangedOnBothSidesKeepsTheServerVersion() throws Exception {
        Device a = new Device("dev-a", "secret");
        a.put("1", card("Rossi", "Mario", "+391111"));
        a.sync();
        Device b = new Device("dev-b", "secret");
        b.sync();

        // b changes the shared contact and syncs first, so the server holds +390000 before a sends
        // its own change.
        b.put(b.keyOf("Rossi"), card("Rossi", "Mario", "+390000"));
        b.sync();
        a.put("1", card("Rossi", "Mario", "+398888"));
        a.sync();

        // a's conflicting +398888 edit is replaced by the server's copy.
        assertTrue(a.items.get("1").contains("+390000"));
        assertEquals(1, handler.cards("anna").size());
        assertTrue(handler.cards("anna").get(0).contains("+390000"));
        // No change is left to send
        a.sync();
        // The extra sync must not resend a's overwritten edit.
        assertTrue(handler.cards("anna").get(0).contains("+390000"));
    }

    @Test
    public void wrongPasswordFailsWithoutMovingTheAnchor() throws Exception {
        Device a = new Device("dev-a", "wrong");
        a.put("1", card("Rossi", "Mario", "+391111"));
        try {
            a.sync();
            fail("sync with a wrong password succeeded");
        } catch (SyncException e) {
            // The server's refusal surfaces as a SyncException carrying the HTTP status.
            assertEquals(401, e.getCode());
        }
        // The anchor stays at 0, so the next sync still passes the first-sync flag.
        assertEquals(0, a.anchor.getLast());
        assertEquals(0, handler.cards("anna").size());
    }

    // ------------------------------------------------------------------------------ helpers

    private static String card(String family, String given, String phone) {
        // Index 0 of name holds the family name and index 1 the given name, so card("Rossi",
        // "Mario", …) gets the display name "Mario Rossi".
        Contact c = new Contact();
        c.name[0] = family;
        c.name[1] = given;
        c.displayName = given + " " + family;
        c.phones.add(new Contact.Field("CELL", phone));
        // keyOf finds cards by searching this text for the family name, so a device's family names
        // must differ.
        return c.toVCard();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Stops at end of stream, where read returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A phone: vCards by key, synced through a SyncManager. */
    private class Device {
        /**
         * Shared with MemorySource through the device reference, so sync writes and test edits
         * land in the same map.
         */
        final Map<String, String> items = new HashMap<String, String>();
        /**
         * The same object is handed to the source config, so tests read the anchor the sync
         * stored.
         */
        final SyncMLAnchor anchor = new SyncMLAnchor();
        final MemorySource source;
        final SyncManager manager;
        /**
         * Keys for cards received from the server start at 100, apart from the keys the tests pick
         * by hand.
         */
        int nextKey = 100;

        Device(String devId, String password) {
            SyncMLSourceConfig config = new SyncMLSourceConfig("contacts", "text/x-vcard", "card", null);
            config.setSyncAnchor(anchor);
            // MemoryTracker casts its source to MemorySource, so it can only be paired with this
            // source.
            source = new MemorySource(config, new MemoryTracker(), this);
            manager = new SyncManager(new SyncConfig(url, "anna", password, null),
                    new DeviceConfig(devId, "test", "test", "1"), null);
        }

        void put(String key, String vcard) {
            items.put(key, vcard);
        }

        /**
         * Returns the first card containing the text, in HashMap order, or null if none does.
         */
        String keyOf(String family) {
            for (Map.Entry<String, String> e : items.entrySet()) {
                if (e.getValue().contains(family)) {
                    return e.getKey();
                }
            }
            return null;
        }

        Set<String> contents() {
            return new HashSet<String>(items.values());
        }

        void sync() throws SyncException {
            // The third argument is true only while no sync has yet moved the anchor off zero.
            manager.sync(source, 200, anchor.getLast() == 0);
        }
    }

    private static class MemorySource extends TrackableSyncSource {
        private final Device device;

        MemorySource(SyncMLSourceConfig config, ChangesTracker tracker, Device device) {
            super(config, tracker);
            this.device = device;
        }

        @Override
        public Enumeration getAllItemsKeys() {
            // Copies the keys into a Vector, so the enumeration is not tied to the live key set.
            return new Vector<String>(device.items.keySet()).elements();
        }

        @Override
        public SyncItem getItemContent(SyncItem item) {
            SyncItem result = new SyncItem(item.getKey());
            String vcard = device.items.get(item.getKey());
            // A key missing from the map gives an item with null content rather than an exception.
            result.setContent(vcard != null ? vcard.getBytes(StandardCharsets.UTF_8) : null);
            return result;
        }

        @Override
        protected String addItem(SyncItem item) {
            // Post-increment: the first received card is stored under "100" and the counter moves
            // to 101.
            String key = String.valueOf(device.nextKey++);
            device.items.put(key, content(item));
            return key;
        }

        @Override
        protected void updateItem(SyncItem item) {
            device.items.put(item.getKey(), content(item));
        }

        @Override
        protected void deleteItem(String key) {
            device.items.remove(key);
        }

        @Override
        protected void deleteAllItems() {
            device.items.clear();
        }

        String content(SyncItem item) {
            try {
                return new String(readAll(item.getInputStream()), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                // Wrapped unchecked, because the overridden methods cannot throw IOException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Changes = differences from the contents last known to be in sync. */
    private static class MemoryTracker implements ChangesTracker {
        /**
         * Key to vCard as last confirmed by the server; begin diffs the device map against it.
         */
        private final Map<String, String> synced = new HashMap<String, String>();
        private MemorySource ss;
        private final Vector<String> added = new Vector<String>();
        private final Vector<String> updated = new Vector<String>();
        private final Vector<String> deleted = new Vector<String>();

        @Override
        public void setSyncSource(TrackableSyncSource ss) {
            this.ss = (MemorySource) ss;
        }

        @Override
        public void begin(int syncMode, boolean serverInitiated) {
            // The lists are rebuilt at each begin, so nothing carries over from the previous sync.
            added.clear();
            updated.clear();
            deleted.clear();
            // For any mode other than 200, the baseline is dropped and all three lists stay empty;
            // confirmations during the sync refill synced.
            if (syncMode != 200) {
                synced.clear();
                return;
            }
            // Example: with synced {1:A, 2:B} and items {1:A', 3:C}, key 3 is added, key 1
            // updated, and key 2 (found in the loop below) deleted.
            for (Map.Entry<String, String> e : ss.device.items.entrySet()) {
                if (!synced.containsKey(e.getKey())) {
                    added.add(e.getKey());
                } else if (!synced.get(e.getKey()).equals(e.getValue())) {
                    updated.add(e.getKey());
                }
            }
            for (String k : synced.keySet()) {
                if (!ss.device.items.containsKey(k)) {
                    deleted.add(k);
                }
            }
        }

        /**
         * Records the key's current value, or forgets it when it is no longer on the device, which
         * closes out a confirmed delete.
         */
        private void remember(String key) {
            String v = ss.device.items.get(key);
            if (v != null) {
                synced.put(key, v);
            } else {
                synced.remove(key);
            }
        }

        @Override
        public void setItemsStatus(Vector itemsKeyStatus) {
            for (Object o : itemsKeyStatus) {
                ItemStatus s = (ItemStatus) o;
                // Only status 0 moves the baseline; any other status leaves the key different from
                // synced, so it is reported again at the next begin.
                if (s.getStatus() == 0) {
                    remember(s.getKey());
                }
            }
        }

        @Override
        public boolean removeItem(SyncItem item) {
            // Called with an item that came from the server; recording its stored value keeps it
            // from looking like a local change at the next begin.
            remember(item.getKey());
            return true;
        }

        @Override public void reset() { synced.clear(); }
        @Override public void end() { }
        @Override public Enumeration getNewItems() { return added.elements(); }
        @Override public int getNewItemsCount() { return added.size(); }
        @Override public Enumeration getUpdatedItems() { return updated.elements(); }
        @Override public int getUpdatedItemsCount() { return updated.size(); }
        @Override public Enumeration getDeletedItems() { return deleted.elements(); }
        @Override public int getDeletedItemsCount() { return deleted.size(); }
        @Override public void empty() { synced.clear(); }
        /**
         * Fixed answers: nothing is filtered, and every key counts as changed.
         */
        @Override public boolean filterItem(String key, boolean isDeletedTable) { return false; }
        @Override public boolean hasChanges() { return true; }
        @Override public boolean hasChangedSinceLastSync(String key, long t) { return true; }
        @Override public boolean supportsResume() { return false; }
    }
}
