/*
 * Maps an origin type string to a generator that builds the matching OriginMetadata for a source
 * plugin. The map is filled once, when the class loads, with four keys: facebook, dropbox, gmail
 * and instagram. Each call to createOriginMetadata builds a new instance. An unknown type yields
 * null, and this includes a difference in case such as "Facebook".
 */
package com.gallavio.client.source.origin;

import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.origin.dropbox.DropboxMetadata;
import com.gallavio.client.source.origin.facebook.FacebookMetadata;
import com.gallavio.client.source.origin.gmail.GmailMetadata;
import com.gallavio.client.source.origin.instagram.InstagramMetadata;

import java.util.HashMap;

public class OriginMetadataFactory {

    /**
     * One small generator per origin lets the map hold the construction step for each origin type.
     */
    private interface OriginMetadataGenerator {
        OriginMetadata createOriginMetadata(SourcePlugin sourcePlugin);
    }

    /**
     * Static and filled only by the static block below; lookups do not change it.
     */
    private static HashMap<String, OriginMetadataGenerator> generators = new HashMap<String, OriginMetadataGenerator>();
    
    static {
        generators.put("facebook", new FacebookOriginMetadataGenerator());
        generators.put("dropbox", new DropboxOriginMetadataGenerator());
        generators.put("gmail", new GmailOriginMetadataGenerator());
        generators.put("instagram", new InstagramOriginMetadataGenerator());
    }

    /**
     * Creates the proper OriginMetadata based on a given origin type
     *
     * @param originType
     * @return The OriginMetadata to handle data coming from the given origin type
     */
    public static OriginMetadata createOriginMetadata(String originType, SourcePlugin sourcePlugin) {
        // A null originType also returns null, because containsKey is false for a key the map does
        // not hold.
        if (generators.containsKey(originType)) {
            return generators.get(originType).createOriginMetadata(sourcePlugin);
        }
        return null;
    }

    // Generators
    
    private static class FacebookOriginMetadataGenerator implements OriginMetadataGenerator {
        public OriginMetadata createOriginMetadata(SourcePlugin sourcePlugin) {
            return new FacebookMetadata(sourcePlugin);
        }
    }

    private static class DropboxOriginMetadataGenerator implements OriginMetadataGenerator {
        public OriginMetadata createOriginMetadata(SourcePlugin sourcePlugin) {
            return new DropboxMetadata(sourcePlugin);
        }
    }

    private static class GmailOriginMetadataGenerator implements OriginMetadataGenerator {
        public OriginMetadata createOriginMetadata(SourcePlugin sourcePlugin) {
            return new GmailMetadata(sourcePlugin);
        }
    }

    private static class InstagramOriginMetadataGenerator implements OriginMetadataGenerator {
        public OriginMetadata createOriginMetadata(SourcePlugin sourcePlugin) {
            return new InstagramMetadata(sourcePlugin);
        }
    }
}
