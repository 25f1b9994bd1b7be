/*
 * Declares a single call that yields the user's profile as a Single.
 */
package com.gallavio.sapi.client.profile

import com.gallavio.sapi.models.profile.UserProfile

import io.reactivex.Single

interface IProfileClient {
    fun getUserProfile(): Single<UserProfile>
}
