/*
 * Upload variant of the transfer view: the constructor builds an upload view model fed by this
 * view's own intents stream, and bind binds the base view to that model.
 */
package com.gallavio.android.widget.transfer;

import android.content.Context;

import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.transfer.TransferViewModel;

import io.reactivex.disposables.Disposable;

public class UploadTransferView extends TransferView {

    private final TransferViewModel transferViewModel;

    public UploadTransferView(Context context, Screen screen) {
        super(context, screen);

        transferViewModel = TransferCompositionRoot
                .creatUploadTransferViewModel(context, intents());
    }

    @Override
    public Disposable bind() {
        return super.bind(transferViewModel);
    }
}
