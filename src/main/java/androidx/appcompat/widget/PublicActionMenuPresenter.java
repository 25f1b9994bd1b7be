/*
 * Exposes appcompat's ActionMenuPresenter through a public constructor that only passes the
 * context on to the superclass, overriding nothing.
 */
package androidx.appcompat.widget;

import android.content.Context;

/**
 * ActionMenuPresenter is package-private in appcompat; this public subclass in the same package
 * lets the app build a presenter for an ActionMenuView it fills itself (see AdapterUtils.bindMenu).
 */
public class PublicActionMenuPresenter extends ActionMenuPresenter {

    public PublicActionMenuPresenter(Context context) {
        super(context);
    }
}
