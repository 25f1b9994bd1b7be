/*
 * Fetches the user profile through a ProfileSapi service built by the authenticated rest provider.
 * Each response passes through throwIfSAPIError before the user is unwrapped.
 */
package com.gallavio.sapi.client.profile

import com.gallavio.sapi.IAuthenticatedRestProvider
import com.gallavio.sapi.ProfileSapi
import com.gallavio.sapi.models.profile.UserProfile
import com.gallavio.sapi.utils.throwIfSAPIError

import io.reactivex.Single

class ProfileClient(restProvider: IAuthenticatedRestProvider) : IProfileClient {
    private val sapi: ProfileSapi =
        restProvider.createAuthenticatedRestService(ProfileSapi::class.java)

    override fun getUserProfile(): Single<UserProfile> {
        return sapi.getUserProfile()
            .map { throwIfSAPIError(it) }
            .map { it.data.user }
    }


}
