/*
 * Mutable holder of public option fields that a scan reads; every flag defaults to false and the
 * first-scan import count defaults to no items.
 */
package com.gallavio.client.source.scanner;

/**
 * Options determining the behavior of MediaScanner
 *
 */
public class MediaScannerOptions {

    public boolean excludeAllNewItems = false;

    public boolean checkMetadataIntegrity = false;
    public boolean checkExcludedMetadataIntegrity = false;

    /**
     * Unless this is replaced, a first scan imports nothing.
     */
    public NumberOfItemToImport numberOfImportsOnFirstScan = NumberOfItemToImport.createInstanceForNoItems();

    public boolean scanAutoUploadBucketsOnly = false;


    @Override
    public String toString() {
        // scanAutoUploadBucketsOnly is not included in this text.
        return "MediaScannerOptions [excludeAllNewItems=" + excludeAllNewItems
            + ",checkMetadataIntegrity=" + checkMetadataIntegrity
            + ",numberOfImportsOnFirstScan=" + numberOfImportsOnFirstScan.toString()
            + ",checkExcludedMetadataIntegrity=" + checkExcludedMetadataIntegrity
            + "]";
    }
}
