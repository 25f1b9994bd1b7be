/*
 * Turns a stream of email validation actions into a stream of results by routing each action type
 * to its own transformer and merging their outputs. Each branch calls the user email repository,
 * and save and send emit OperationStarted before the outcome. toError maps failures to Error
 * results, so a failed call ends only its inner stream and the action stream keeps running.
 */
package com.gallavio.emailvalidation

import com.gallavio.dal.email.IUserEmailRepository
import com.gallavio.sapi.SAPIException
import com.gallavio.util.observableOf
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

class EmailProfileProcessorHolder(private val userEmailRepository: IUserEmailRepository) {

    private val refreshProcessor =
        ObservableTransformer<EmailValidationAction.RefreshView, EmailValidationResult> {
            // flatMap lets refreshes overlap, so results from successive refreshes may arrive out
            // of order.
            it.flatMap { _ ->
                userEmailRepository.getUserEmails()
                    .map { emails -> EmailValidationResult.RefreshResult(emails) as EmailValidationResult }
                    .onErrorReturn(::toError)
            }
        }

    private val saveProcessor = ObservableTransformer<EmailValidationAction.SaveEmail, EmailValidationResult> {
        it.flatMap { action ->
            observableOf(EmailValidationResult.OperationStarted as EmailValidationResult)
                .concatWith(
                    userEmailRepository.saveEmail(action.email)
                        .map { email -> EmailValidationResult.EmailUpdated(email) as EmailValidationResult }
                        .onErrorReturn(::toError)
                )
        }
    }

    private val sendValidationProcessor =
        ObservableTransformer<EmailValidationAction.SendValidationEmail, EmailValidationResult> {
            it.flatMap { _ ->
                observableOf(EmailValidationResult.OperationStarted as EmailValidationResult)
                    .concatWith(
                        userEmailRepository.sendValidationEmail()
                            .subscribeOn(Schedulers.io())
                            .map { email -> EmailValidationResult.EmailValidationSent(email) as EmailValidationResult }
                            .onErrorReturn(::toError)
                    )
            }
        }

    val processor =
        ObservableTransformer<EmailValidationAction, EmailValidationResult> { actions ->
            actions.publish { shared ->
                Observable.merge(
                    shared.ofType(EmailValidationAction.SendValidationEmail::class.java)
                        .compose(sendValidationProcessor),
                    shared.ofType(EmailValidationAction.RefreshView::class.java)
                        .compose(refreshProcessor),
                    shared.ofType(EmailValidationAction.SaveEmail::class.java)
                        .compose(saveProcessor)
                )
            }
        }

    private fun toError(throwable: Throwable): EmailValidationResult {
        // A SAPIException keeps its code; any other throwable becomes UNKNOWN.
        return when (throwable) {
            is SAPIException -> EmailValidationResult.Error.SapiError(throwable.code)
            else -> EmailValidationResult.Error.UNKNOWN
        }
    }


}
