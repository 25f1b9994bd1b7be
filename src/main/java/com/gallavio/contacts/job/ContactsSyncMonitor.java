package com.gallavio.contacts.job;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide holder of the contacts sync status, starting at Idle. The BehaviorSubject replays
 * the latest status to each new subscriber, and getStatus drops repeats, so Running then Running
 * again emits once.
 */
public class ContactsSyncMonitor {

    private static ContactsSyncMonitor instance;

    private final Subject<ContactsSyncStatus> contactsSyncStatus = BehaviorSubject.createDefault(ContactsSyncStatus.Idle);

    public static synchronized ContactsSyncMonitor getInstance() {
        if (instance == null) {
            instance = new ContactsSyncMonitor();
        }
        return instance;
    }

    /**
     * Protected so subclasses can exist; getInstance creates the instance lazily under a lock.
     */
    protected ContactsSyncMonitor() { }

    public void updateStatus(ContactsSyncStatus status) {
        contactsSyncStatus.onNext(status);
    }

    public Observable<ContactsSyncStatus> getStatus() {
        return contactsSyncStatus.distinctUntilChanged();
    }
}
