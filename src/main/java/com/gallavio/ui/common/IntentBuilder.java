package com.gallavio.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds an intent for the given class, putting the values of the builder's bundle
 * in the intent extras.
 * When a specialized builder is implemented, it should define public methods to set
 * the values associated to the intent.
 * 
 * Define the intent like:
 *      @Override
 *      public NewScreenName.NewScreenNameIntentBuilder intent(int param) {
 *          return NewScreenName.NewScreenNameIntentBuilder.getIntentBuilder()
 *              .paramId(param);
 *      }
 *      
 * Build the intent like:
 *      Intent intent = viewModel.intent(paramValue).build(context);
 */
public class IntentBuilder {
    /**
     * Subclasses add their extras to this bundle; build copies them into each intent it makes.
     */
    protected Bundle bundle = new Bundle();
    private final Class clazz;

    protected IntentBuilder(Class clazz) {
        this.clazz = clazz;
    }

    public Intent build(Context context) {
        Intent intent = new Intent(context, clazz);
        // Each call makes a new Intent from the current bundle contents, so later builder changes
        // affect only later builds.
        intent.putExtras(bundle);
        return intent;
    }

    public static IntentBuilder getBuilder(Class clazz) {
        return new IntentBuilder(clazz);
    }
}
