/*
 * Download variant of TransferView. It builds a download view model that is fed by this view's own
 * intent stream, and binds to it, so click intents flow into the model and the model's states come
 * back to be rendered here.
 */
package com.gallavio.android.widget.transfer;

import android.content.Context;

import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.transfer.TransferViewModel;

import io.reactivex.disposables.Disposable;

public class DownloadTransferView extends TransferView {

    private final TransferViewModel transferViewModel;

    public DownloadTransferView(Context context, Screen screen) {
        super(context, screen);

        // This must come after super(), which has already initialised the intent subject that
        // intents() returns.
        this.transferViewModel = TransferCompositionRoot.createDownloadTransferViewModel(context, intents());
    }

    @Override
    public Disposable bind() {
        return bind(transferViewModel);
    }
}
