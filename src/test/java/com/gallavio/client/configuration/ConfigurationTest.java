/*
 * Exercises Configuration's key storage through a subclass backed by a plain HashMap. readKey and
 * writeKeys are the only path between the configuration and the store, so a second instance over
 * the same map shows what save actually wrote. A null value written through writeKeys removes the
 * key. The Customization handed to the super constructor is a dynamic proxy answering each call
 * with a type default.
 */
package com.gallavio.client.configuration;

import android.content.Context;

import com.gallavio.client.customization.Customization;
import com.gallavio.platform.DeviceInfo;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ConfigurationTest {

    /** A configuration kept in a map, as a platform store would keep it. */
    private static class MapConfiguration extends Configuration {
        /**
         * Shared map passed in by the test, so two instances over the same map act as two runs of
         * the app over one store.
         */
        private final Map<String, String> store;

        MapConfiguration(Map<String, String> store) {
            super(defaultCustomization());
            this.store = store;
        }

        @Override
        protected String readKey(String key) {
            return store.get(key);
        }

        @Override
        protected void writeKeys(Map<String, String> values) {
            // A null value removes the key from the map, which is how a key set to null is read
            // back as absent.
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getValue() == null) {
                    store.remove(e.getKey());
                } else {
                    store.put(e.getKey(), e.getValue());
                }
            }
        }

        @Override
        public Context getAppContext() {
            return null;
        }

        @Override
        public DeviceInfo getDeviceInfo() {
            return null;
        }

        @Override
        public String getUserAgent() {
            return "test";
        }

        @Override
        protected String createDeviceId() {
            return "device";
        }
    }

    /** A customization answering null, 0 or false to everything. */
    private static Customization defaultCustomization() {
        // Each Customization method returns false for a boolean, 0 for an int, 0L for a long, and
        // null for every other return type.
        return (Customization) Proxy.newProxyInstance(Customization.class.getClassLoader(),
                new Class[]{Customization.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    return null;
                });
    }

    @Test
    public void savedValuesAreReadBackByAFreshInstance() {
        Map<String, String> store = new HashMap<>();
        MapConfiguration first = new MapConfiguration(store);
        // load returns false on an empty store, as nothing was saved yet.
        assertFalse(first.load());
        first.setSyncUrl("http://host:8080/sync");
        first.setUsername("alice");
        first.setAutoUploadBucketIDs(Arrays.asList(3, 17));
        first.saveLongKey("SOME_TIME", 1234567890123L);
        // The bytes include both extremes, 127 and -128, plus 0 and -1, so the round trip through
        // a string store must keep sign and range.
        first.saveByteArrayKey("SOME_BYTES", new byte[]{0, -1, 127, -128});
        first.saveBooleanKey("SOME_FLAG", true);
        first.save();

        MapConfiguration second = new MapConfiguration(store);
        assertTrue(second.load());
        assertEquals("http://host:8080/sync", second.getSyncUrl());
        assertEquals("http://host:8080", second.getBaseServerAddress());
        assertEquals("alice", second.getUsername());
        assertEquals(Arrays.asList(3, 17), second.getAutoUploadBucketIDs());
        // The -1 default is not used because the key is present.
        assertEquals(1234567890123L, second.loadLongKey("SOME_TIME", -1));
        assertArrayEquals(new byte[]{0, -1, 127, -128}, second.loadByteArrayKey("SOME_BYTES", null));
        assertTrue(second.loadBooleanKey("SOME_FLAG", false));
    }

    @Test
    public void valuesReachTheStoreOnlyOnSave() {
        Map<String, String> store = new HashMap<>();
        MapConfiguration first = new MapConfiguration(store);
        first.setUsername("bob");
        assertEquals("bob", first.getUsername());
        // A fresh instance over the same map sees nothing before save, so set values live only in
        // the instance until then.
        assertNull(new MapConfiguration(store).getUsername());

        first.save();
        first.saveStringKey("REMOVED", "x");
        first.save();
        // Saving the key as null and then calling save removes the map entry, so the read below
        // falls back to its null default.
        first.saveStringKey("REMOVED", null);
        first.save();
        MapConfiguration second = new MapConfiguration(store);
        assertEquals("bob", second.getUsername());
        assertNull(second.loadStringKey("REMOVED", null));
    }
}
