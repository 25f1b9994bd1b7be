/*
 * Combines the reports of several synchronization passes into one SyncReport. Reports are kept in
 * the order they are added. Status, remote URI and interruption are read from the newest report,
 * while every count is summed across all of them and the received ids are concatenated.
 */
package com.gallavio.contacts.sync;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * This class represents more than one sync
 *
 */
public class MultipleSyncReport implements SyncReport {


    /** Cointains all the single sync report */
    private List<SyncReport> syncReports = new ArrayList<SyncReport>();

    /**
     * add a sync report to this object.
     *
     * @param syncReport the SyncReport objetc.
     */
    public MultipleSyncReport(SyncReport syncReport) {
        syncReports.add(syncReport);
    }

    /**
     * add a sync report to this object.
     *
     * @param syncReport the SyncReport objetc.
     */
    public void addSyncReport(SyncReport syncReport) {
        // Order matters: the report added last becomes the source of getStatusCode, getRemoteUri
        // and getInterrupted.
        syncReports.add(syncReport);
    }

    public int getStatusCode() {
        // the last report contains the final status 
        return lastSyncReport().getStatusCode();
    }

    public String getRemoteUri() {
        return lastSyncReport().getRemoteUri();
    }

    public boolean getInterrupted() {
        // A multi-pass sync reads as interrupted only if its newest pass was; an interruption in
        // an earlier pass is not reflected here.
        return lastSyncReport().getInterrupted();
    }

    public int getReceivedAddNumber() {
        // Each counter restarts at zero per call. For example, two reports with 3 and 5 received
        // adds give 8.
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getReceivedAddNumber();
        }
        return counter;
    }

    public int getReceivedReplaceNumber() {
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getReceivedReplaceNumber();
        }
        return counter;
    }

    public int getReceivedDeleteNumber() {
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getReceivedDeleteNumber();
        }
        return counter;
    }

    public int getSentAddNumber() {
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getSentAddNumber();
        }
        return counter;
    }

    public int getSentReplaceNumber() {
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getSentReplaceNumber();
        }
        return counter;
    }

    public int getSentDeleteNumber() {
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getSentDeleteNumber();
        }
        return counter;
    }

    public int getNumberOfReceivedItemsWithError() {
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getNumberOfReceivedItemsWithError();
        }
        return counter;
    }

    public int getNumberOfSentItemsWithError() {
        int counter = 0;
        for (SyncReport syncReport : syncReports) {
            counter += syncReport.getNumberOfSentItemsWithError();
        }
        return counter;
    }

    public Enumeration<String> getReceivedItemsIds() {
        // A new Vector is built on every call, so the returned enumeration does not change when
        // reports are added later.
        Vector<String> itemsIds = new Vector<String>();
        for (SyncReport syncReport : syncReports) {
            Enumeration<String> ids = syncReport.getReceivedItemsIds();
            // A report that returns null for its ids is skipped rather than failing. Ids from
            // earlier reports come first, and duplicates across reports are kept.
            while (ids != null && ids.hasMoreElements()) {
                itemsIds.add(ids.nextElement());
            }
        }
        return itemsIds.elements();
    }

    private SyncReport lastSyncReport() {
        // The constructor always adds one report, so the list is never empty and size() - 1 is at
        // least 0; with reports A then B this returns B.
        return syncReports.get(syncReports.size() - 1);
    }

    /**
     * Override toString method
     */
    @Override
    public String toString() {

        // Only the received-side totals and the global status are printed, not the sent counts.
        // Each getter runs here, so every sum is recomputed each time toString is called.
        return  "\n" +
                "==================================================================\n" +
                "| Multiple Synchronization report for\n" +
                "| Remote URI:" + getRemoteUri() + "\n" +
                "|-----------------------------------------------------------------\n" +
                "| Changes received from server in this sync\n" +
                "|-----------------------------------------------------------------\n" +
                "| Add: " + getReceivedAddNumber() + "\n" +
                "| Replace: " + getReceivedReplaceNumber() + "\n" +
                "| Delete: " + getReceivedDeleteNumber() + "\n" +
                "| Total errors: " + getNumberOfReceivedItemsWithError() + "\n" +
                "|-----------------------------------------------------------------\n" +
                "| Global sync status: " + getStatusCode() + "\n" +
                "|-----------------------------------------------------------------\n" +
                "==================================================================\n";
    }
}
