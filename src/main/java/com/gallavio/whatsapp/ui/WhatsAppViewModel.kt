/*
 * Turns view intents into screen states for backing up and restoring chats. Intents enter through
 * a subject, and a shared stream sends each intent type to its own transformer, which calls the
 * backup engine, the restore engine, the file-system info or the last cached state. The merged
 * results pass through a scan that keeps only the newest state, and a copy of that state is saved
 * for the completion transformer to read. The state stream connects when the view model is built,
 * so states are produced even before any view subscribes.
 */
package com.gallavio.whatsapp.ui

import androidx.lifecycle.ViewModel
import com.gallavio.ui.common.MviViewModel
import com.gallavio.whatsapp.IWhatsAppFileSystemInfo
import com.gallavio.whatsapp.backup.BackupResultState
import com.gallavio.whatsapp.backup.IWhatsAppBackupEngine
import com.gallavio.whatsapp.restore.IWhatsAppRestoreEngine
import com.gallavio.whatsapp.restore.RestoreResultState
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class WhatsAppViewModel(
        private val backupEngine: IWhatsAppBackupEngine,
        private val restoreEngine: IWhatsAppRestoreEngine,
        private val whatsAppFileSystemInfo: IWhatsAppFileSystemInfo
) : ViewModel(), MviViewModel<WhatsAppViewIntent, WhatsAppViewState> {

    /**
     * Set in compose's doOnNext for every state, starting with the scan seed that is emitted as
     * soon as the stream connects during construction, so it is filled before any intent can reach
     * actionCompleted.
     */
    private lateinit var latestViewState: WhatsAppViewState

    private val intentsSubject: PublishSubject<WhatsAppViewIntent> = PublishSubject.create()

    /**
     * Each BackupIntent starts its own backup through flatMap, so several intents run side by
     * side. Each emits backupRunning first and then exactly one result state.
     */
    private val backupWhatsAppChats =
            ObservableTransformer<WhatsAppViewIntent, WhatsAppViewState> { intents ->
                intents.flatMap {
                    backupEngine.performBackup()
                            .toObservable()
                            .map {
                                when (it.state) {
                                    BackupResultState.Completed -> {
                                        WhatsAppViewState.backupCompleted()
                                    }
                                    BackupResultState.Error -> {
                                        // The Error result is expected to carry its exception. A
                                        // thrown error from the engine instead goes to
                                        // onErrorReturn below and becomes the same kind of state.
                                        WhatsAppViewState.backupCompletedWithError(it.exception!!)
                                    }
                                    BackupResultState.MessagesBackupNotPresent -> {
                                        WhatsAppViewState.backupFailedNotAvailable()
                                    }
                                }
                            }
                            .onErrorReturn { WhatsAppViewState.backupCompletedWithError(it) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .startWith(WhatsAppViewState.backupRunning())
                }
            }

    /**
     * Like the backup path, each intent emits restoreRunning and then one completed or error
     * state. A failed Single is turned into a state so the merged stream is not ended.
     */
    private val restoreWhatsAppChats = ObservableTransformer<WhatsAppViewIntent, WhatsAppViewState> { intents ->
        intents.flatMap { event ->
            restoreEngine.performRestore(
                    (event as WhatsAppViewIntent.RestoreIntent).itemTuple
            ).toObservable()
                    .map {
                        when (it.state) {
                            RestoreResultState.Completed -> {
                                WhatsAppViewState.restoreCompleted()
                            }
                            RestoreResultState.Error -> {
                                WhatsAppViewState.restoreCompletedWithErrors(it.exception!!)
                            }
                        }
                    }
                    .onErrorReturn { WhatsAppViewState.restoreCompletedWithErrors(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .startWith(WhatsAppViewState.restoreRunning())
        }
    }

    /**
     * Builds its state from the cached latestViewState rather than from the intent, so the result
     * depends on whatever state was emitted last.
     */
    private val actionCompleted =
            ObservableTransformer<WhatsAppViewIntent, WhatsAppViewState> { intents ->
                intents.flatMap {
                    Observable.just(WhatsAppViewState.setActionsAsCompleted(latestViewState))
                }.subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
            }

    private val readWhatsAppLastModificationDate =
            ObservableTransformer<WhatsAppViewIntent, WhatsAppViewState> { intents ->
                intents.flatMap { intent ->
                    whatsAppFileSystemInfo.isTextDatabaseAvailable()
                            .flatMap { databaseAvailable ->

                                if (databaseAvailable) {
                                    // Only reached when the text database is reported available.
                                    // The date from the native backup becomes the state's
                                    // modification date.
                                    whatsAppFileSystemInfo.getLatestNativeBackupDate()
                                            .map {
                                                WhatsAppViewState.initialState().copy(
                                                        isWhatsAppAvailable = true,
                                                        databaseLastModificationDate = it)
                                            }
                                } else {
                                    // The result starts from initialState, so no fields from
                                    // earlier states are carried into it.
                                    Single.just(WhatsAppViewState.initialState().copy(isWhatsAppAvailable = false, databaseLastModificationDate = null))
                                }
                            }
                            .toObservable()
                            .onErrorReturn { WhatsAppViewState.initialState().copy(isWhatsAppAvailable = false, databaseLastModificationDate = null) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                }
            }

    private val intentProcessor =
            ObservableTransformer<WhatsAppViewIntent, WhatsAppViewState> { upstream ->
                upstream.publish { intentObservable: Observable<WhatsAppViewIntent> ->
                    mutableListOf<Observable<WhatsAppViewState>>().apply {
                        add(intentObservable.ofType(WhatsAppViewIntent.BackupIntent::class.java)
                                .compose(backupWhatsAppChats))

                        add(intentObservable.ofType(WhatsAppViewIntent.RestoreIntent::class.java)
                                .compose(restoreWhatsAppChats))

                        add(intentObservable.ofType(WhatsAppViewIntent.ActionCompleted::class.java)
                                .compose(actionCompleted))

                        add(intentObservable.ofType(WhatsAppViewIntent.GetWhatsAppDatabaseLastModificationDate::class.java)
                                .compose(readWhatsAppLastModificationDate))
                    }
                            .let { mergedIntents -> Observable.merge(mergedIntents) }
                }
            }

    /**
     * Must stay below intentsSubject and the transformers, because compose() reads them during
     * initialisation and they would still be null if declared later.
     */
    private val statesObservable: Observable<WhatsAppViewState> = compose()

    /**
     * The returned Disposable belongs to the caller. Intents only reach the processing chain
     * through this subscription.
     */
    override fun processIntents(intents: Observable<WhatsAppViewIntent>) =
            intents.subscribe(intentsSubject)


    /**
     * Returns the same shared stream every time, and replay(1) gives a new subscriber the latest
     * state at once.
     */
    override fun states(): Observable<WhatsAppViewState> = statesObservable

    // Each result replaces the previous state; the latest one is kept and replayed to new subscribers.
    private fun compose(): Observable<WhatsAppViewState> = intentsSubject
            .compose(intentProcessor)
            .scan(WhatsAppViewState.initialState(),
                    BiFunction<WhatsAppViewState, WhatsAppViewState, WhatsAppViewState> { _, viewState -> viewState })
            .doOnNext { latestViewState = it.copy() }
            .replay(1)
            .autoConnect(0)
}
