/*
 * Builds a SourcePlugin for the given numeric id.
 */
package com.gallavio.client.source;

public interface SourcePluginFactory {

    SourcePlugin createSourcePlugin(int id);

}
