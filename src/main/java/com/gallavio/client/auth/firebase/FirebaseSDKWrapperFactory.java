/*
 * Chooses the auth SDK wrapper: a class named by the customization is loaded by reflection and
 * built with its no-argument constructor, while a null or empty name gives
 * FirebaseSDKWrapperDefault.
 */
package com.gallavio.client.auth.firebase;

import com.gallavio.client.customization.Customization;
import com.gallavio.util.StringUtil;

public class FirebaseSDKWrapperFactory {
    public static FirebaseSDKWrapperI create(Customization customization) {

        String firebaseSDKWrapperClassName = customization.getFirebaseSDKWrapperClassName();

        if (StringUtil.isNotNullNorEmpty(firebaseSDKWrapperClassName)) {
            try {
                Class<? extends FirebaseSDKWrapperI> creatorClass =
                        Class.forName(firebaseSDKWrapperClassName)
                                .asSubclass(FirebaseSDKWrapperI.class);
                return creatorClass.newInstance();
            } catch (Throwable e) {
                throw new IllegalStateException("Invalid Firebase SDK Wrapper: " + firebaseSDKWrapperClassName, e);
            }
        } else {
            return new FirebaseSDKWrapperDefault();
        }
    }
}
