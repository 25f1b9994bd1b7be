/*
 * Serves the user's email list from local storage at once and keeps it fresh from the server. Each
 * read, and each successful add, validation or confirmation, signals remoteTrigger. A fetch then
 * runs on an io thread, and its result enters storeProxy, which writes it to the store and passes
 * it to every open stream. Instances come from a synchronized singleton.
 */
package com.gallavio.dal.email

import com.gallavio.sapi.client.profile.IUserEmailClient
import com.gallavio.sapi.models.profile.Email
import com.gallavio.util.RXUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class UserEmailRepository private constructor(
    private val userEmailClient: IUserEmailClient,
    private val userEmailStore: IUserEmailStore
) : IUserEmailRepository {

    private val remoteTrigger: PublishSubject<Unit> = PublishSubject.create()
    private val storeProxy: BehaviorRelay<List<Email>> = BehaviorRelay.create()

    private val compositeDisposable = CompositeDisposable()

    init {
        compositeDisposable.add(storeProxy.subscribe {
            try {
                userEmailStore.put(it)
            } catch (e: Exception) {
                // A failed write skips this list; later lists are still stored.
            }
        })
        compositeDisposable.add(remoteTrigger
            .observeOn(Schedulers.io())
            .flatMapMaybe { remoteEmails().onErrorComplete() }
            .subscribe(storeProxy)
        )
    }

    fun dispose() {
        RXUtils.dispose(compositeDisposable)
        // A completed subject ignores later triggers, so mutations still succeed but no longer
        // refresh the list.
        remoteTrigger.onComplete()
    }

    /**
     * The stored list comes first. Because storeProxy replays its latest list, a subscriber may
     * then get the last fetched list before the new fetch finishes.
     */
    override fun getUserEmails(): Observable<List<Email>> {
        return Observable.just(localEmails())
            .doOnNext {
                triggerRemoteUpdate()
            }
            .concatWith(storeProxy)
    }

    override fun sendValidationEmail(): Single<Email> {
        return userEmailClient.sendValidationEmail().doOnSuccess { triggerRemoteUpdate() }
    }

    override fun saveEmail(address: String): Single<Email> {
        return userEmailClient.saveEmail(address).doOnSuccess { triggerRemoteUpdate() }
    }

    override fun confirmEmail(token: String): Single<Email> {
        return userEmailClient.confirmEmail(token).doOnSuccess { triggerRemoteUpdate() }
    }

    private fun localEmails() = userEmailStore.get()

    private fun remoteEmails() = userEmailClient.getUserEmails()

    private fun triggerRemoteUpdate() = remoteTrigger.onNext(Unit)

    companion object {

        private var instance: UserEmailRepository? = null

        @JvmStatic
        fun getInstance(userEmailClient: IUserEmailClient, userEmailStore: IUserEmailStore): UserEmailRepository =
            synchronized(this) {
                // Arguments are used only by the first call; later calls return the existing
                // instance whatever they pass.
                if (instance == null) {
                    instance = UserEmailRepository(userEmailClient, userEmailStore)
                }
                instance as UserEmailRepository
            }

        fun dispose() {
            // Forgets the cached instance so that the next getInstance builds a new one.
            instance = null
        }
    }
}
