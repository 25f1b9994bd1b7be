/*
 * Keeps one boolean, whether a blog exists, in the controller's Store under a fixed key, behind a
 * lazily created single instance. Reads default to false when the key was never written.
 */
package com.gallavio.dal;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.Store;

public class BlogAvailabilityRepository {

    private static BlogAvailabilityRepository instance;
    /**
     * Captured once, when the single instance is built, so the Controller's store must be
     * available before the first getInstance call.
     */
    private Store mStore = Controller.getInstance().getStore();
    private static final String IS_BLOG_EXISTS_KEY = "is_blog_exists_key";
    private BlogAvailabilityRepository(){

    }

    public static BlogAvailabilityRepository getInstance(){
        // The null check is not synchronized, so two threads calling at once could each build an
        // instance.
        if(instance==null){
            instance = new BlogAvailabilityRepository();
        }
        return instance;
    }

    public boolean isBlogExists(){
        return mStore.get(IS_BLOG_EXISTS_KEY, Boolean.class, false);
    }

    public void setBlogExists(boolean isExists){
        this.mStore.put(IS_BLOG_EXISTS_KEY, isExists);
    }
}
