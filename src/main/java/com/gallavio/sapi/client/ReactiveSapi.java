/*
 * Package-private reactive calls, each returning a BaseApiWrapper as an RxJava Single: two take
 * token and account parameters and yield ValidateTokens, and one lists changes.
 */
package com.gallavio.sapi.client;

import com.gallavio.sapi.models.BaseApiWrapper;
import com.gallavio.sapi.models.changes.ChangesWrapper;
import com.gallavio.sapi.models.credential.ExtendedInfo;
import com.gallavio.sapi.models.credential.ValidateTokens;
import com.gallavio.sapi.models.media.MediaItemOrigin;
import com.gallavio.sapi.models.metadata.MetadataType;
import com.gallavio.sapi.utils.ParameterList;

import io.reactivex.Single;

interface ReactiveSapi {
	Single<BaseApiWrapper<ValidateTokens>> validateFacebook(String facebookAccessToken, String facebookAccountId, String facebookAppId, ExtendedInfo extendedInfo);

	Single<BaseApiWrapper<ValidateTokens>> validateAccountKit(String accountKitAccessToken, String accountKitAccountId, String appSecretProof);

	/**
	 * The changes are filtered by ParameterList values of metadata types and item origins,
	 * alongside the since value.
	 */
	Single<BaseApiWrapper<ChangesWrapper>> getChanges(long since, ParameterList<MetadataType> metadatatypes, ParameterList<MediaItemOrigin> origins);
}
