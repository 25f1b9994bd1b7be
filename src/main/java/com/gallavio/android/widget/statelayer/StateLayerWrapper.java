/*
 * Broadcasts mark changes to every state layer it has created. The three create methods build a
 * layer for the given activity, add it to the list and return it so the caller can place it in a
 * view. Each IFullThumbStateLayer call and setVisibility then loops over the list in creation
 * order and forwards the same call. What a call does depends on each layer. For example,
 * CloudOperationStateLayer ignores the source flags, while FullStatesLayer stores them. With no
 * layers created, every call does nothing.
 */
package com.gallavio.android.widget.statelayer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class StateLayerWrapper implements IFullThumbStateLayer {
    /**
     * Filled only by the create methods, and never emptied. Each create call adds a new object, so
     * no layer appears twice.
     */
    private final List<BaseStateLayer> mStateLayerList = new ArrayList<BaseStateLayer>();

    public BaseStateLayer createCloudOperationStateLayer(Activity activity) {
        final CloudOperationStateLayer cloudOperationStateLayer = new CloudOperationStateLayer(activity);
        mStateLayerList.add(cloudOperationStateLayer);
        return cloudOperationStateLayer;
    }

    /**
     * The new layer is registered before it is returned, so it receives every later broadcast.
     */
    public BaseStateLayer createXCloudStateLayer(Activity activity) {
        final XCloudStatesLayer xCloudStatesLayer = new XCloudStatesLayer(activity);
        mStateLayerList.add(xCloudStatesLayer);
        return xCloudStatesLayer;
    }

    public BaseStateLayer createFullStateLayer(Activity activity) {
        final FullStatesLayer fullStateLayer = new FullStatesLayer(activity);
        mStateLayerList.add(fullStateLayer);
        return fullStateLayer;
    }

    /**
     * Each layer posts its own visibility change to its activity's UI thread, so the change
     * appears after this loop returns.
     */
    public void setVisibility(int visibility) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setVisibility(visibility);
        }
    }

    /**
     * Each layer keeps its own uploadAnimated and downloadAnimated flags, so whether turning off
     * is skipped is decided separately for each layer.
     */
    @Override
    public void enableDownloadAnimation(boolean enable) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.enableDownloadAnimation(enable);
        }
    }

    @Override
    public void setToDownload(boolean bool) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setToDownload(bool);
        }
    }

    /**
     * This goes straight to ONGOING and bypasses each layer's animation flags. A later
     * enable…Animation(false) can still be skipped or can clear it.
     */
    @Override
    public void setOngoing(boolean bool) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setOngoing(bool);
        }
    }

    @Override
    public void setOverQuota(boolean bool) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setOverQuota(bool);
        }
    }

    @Override
    public void enableUploadAnimation(boolean enable) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.enableUploadAnimation(enable);
        }
    }

    @Override
    public void setToUpload(boolean bool) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setToUpload(bool);
        }
    }

    /**
     * CloudOperationStateLayer ignores this flag, while FullStatesLayer stores it, so the same
     * call can have different effects across layers.
     */
    @Override
    public void setIsFacebook(boolean value) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setIsFacebook(value);
        }
    }

    @Override
    public void setIsDropbox(boolean value) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setIsDropbox(value);
        }
    }

    @Override
    public void setIsGmail(boolean value) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setIsGmail(value);
        }
    }

    @Override
    public void setIsInstagram(boolean value) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setIsInstagram(value);
        }
    }

    @Override
    public void setItemOverMaxSize(boolean value) {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.setItemOverMaxSize(value);
        }
    }

    /**
     * Each layer clears its own animation flags and marks. For CloudOperationStateLayer and
     * FullStatesLayer, this also stops any ONGOING fade.
     */
    @Override
    public void resetMarks() {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.resetMarks();
        }
    }

    /**
     * Each layer decides which flags it clears. Both CloudOperationStateLayer and FullStatesLayer
     * also hide themselves with GONE.
     */
    @Override
    public void disableMarks() {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.disableMarks();
        }
    }

    @Override
    public void accessDeniedMarks() {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.accessDeniedMarks();
        }
    }

    /**
     * CloudOperationStateLayer does nothing here, while FullStatesLayer clears its four source
     * flags.
     */
    @Override
    public void localOnlyMarks() {
        for (BaseStateLayer cloudOperationStateLayer: mStateLayerList) {
            cloudOperationStateLayer.localOnlyMarks();
        }
    }
}
