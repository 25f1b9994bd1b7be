/*
 * Shares the latest AccountQuota with subscribers through a single process-wide BehaviorSubject.
 * Any new subscriber first receives the most recent quota passed to notify, then every later one.
 */
package com.gallavio.client.account;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class AccountQuotaObserver {

    static final AccountQuotaObserver instance = new AccountQuotaObserver();

    final BehaviorSubject<AccountQuota> behaviorSubject = BehaviorSubject.create();

    private AccountQuotaObserver() {}

    public static synchronized AccountQuotaObserver getInstance() {
        return instance;
    }

    public void notify(AccountQuota aq) {
        behaviorSubject.onNext(aq);
    }

    public Observable<AccountQuota> getAccountQuota() {
       return behaviorSubject;
    }

    public Observable<Long> getFreeSpace() {
        // Unlimited quotas report Long.MAX_VALUE. Otherwise free space is quota minus used, so
        // quota 1000 and used 700 give 300.
        return getAccountQuota().map( accountQuota -> {
            return accountQuota.isUnlimited() ? Long.MAX_VALUE : accountQuota.getQuota() - accountQuota.getUsed();
        });
    }

}
