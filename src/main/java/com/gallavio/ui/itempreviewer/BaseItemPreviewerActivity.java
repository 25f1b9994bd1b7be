package com.gallavio.ui.itempreviewer;

import android.view.KeyEvent;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import com.gallavio.android.activities.ScreenBasicFragmentActivity;

/**
 * Base of the screens that preview an item. The hardware menu key opens or closes the share
 * menu of the shown page, when the page offers one (see {@link ShareMenuHandler}).
 */
public abstract class BaseItemPreviewerActivity extends ScreenBasicFragmentActivity {

    /**
     * Implemented by the pages that have a share submenu in their options menu.
     */
    public interface ShareMenuHandler {
        boolean isShareMenuOpened();

        void openShareMenu();

        void closeShareMenu();

        /**
         * Called when a menu panel closes; clears the opened flag when it was the share submenu.
         */
        void setShareMenuClosedIfNeeded(Menu openedMenu);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ShareMenuHandler handler = getShareMenuHandler();
        if (keyCode == KeyEvent.KEYCODE_MENU && handler != null) {
            if (handler.isShareMenuOpened()) {
                handler.closeShareMenu();
            } else {
                handler.openShareMenu();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        ShareMenuHandler handler = getShareMenuHandler();
        if (handler != null) {
            handler.setShareMenuClosedIfNeeded(menu);
        }
        super.onPanelClosed(featureId, menu);
    }

    /**
     * @return the visible fragment that handles a share menu, or null when there is none
     */
    protected ShareMenuHandler getShareMenuHandler() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ShareMenuHandler && fragment.isVisible()) {
                return (ShareMenuHandler) fragment;
            }
        }
        return null;
    }
}
