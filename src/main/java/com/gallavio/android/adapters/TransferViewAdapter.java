/*
 * Shows up to two transfer rows, one for uploads and one for downloads, in a composed
 * RecyclerView. A model that TransferCompositionRoot creates for the screen's UI screen emits a
 * TransferViewAdapterStatus. render stores each status on the main thread and refreshes the list,
 * and both getItemCount and getItemViewType are derived from the stored status. Each row view
 * binds itself once per holder, and its disposable is collected together with the status
 * subscription and disposed when the adapter is detached.
 */
package com.gallavio.android.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallavio.android.activities.adapter.MultipleRVAdapterWrapper;
import com.gallavio.android.widget.transfer.DownloadTransferView;
import com.gallavio.android.widget.transfer.TransferView;
import com.gallavio.android.widget.transfer.UploadTransferView;
import com.gallavio.client.transfer.TransferCompositionRoot;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.transfer.ITransferView;
import com.gallavio.client.ui.transfer.adapter.TransferViewAdapterStatus;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class TransferViewAdapter extends MultipleRVAdapterWrapper.ViewTypeMappedAdapter {

    public static final int VIEW_TYPE_DOWNLOAD = 11111111;
    private static final String VIEW_TYPE_STRING_DOWNLOAD = "transfer_viewType_download";
    public static final int VIEW_TYPE_UPLOAD = 22222222;
    private static final String VIEW_TYPE_STRING_UPLOAD = "transfer_viewType_upload";
    /**
     * Both string keys map to the numbers the wrapper uses to route view types to this adapter.
     */
    private final Map<String, Integer> VIEW_TYPE_MAP = new HashMap<>();
    private final Screen screen;
    /**
     * Starts as Idle, which, like any status not matched in the switches, yields zero rows.
     */
    private TransferViewAdapterStatus status = TransferViewAdapterStatus.Idle;
    /**
     * Holds the status subscription and each bound view's disposable; anything added after
     * disposal is disposed at once.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    public TransferViewAdapter(Screen screen) {
        this.screen = screen;
        VIEW_TYPE_MAP.put(VIEW_TYPE_STRING_DOWNLOAD, VIEW_TYPE_DOWNLOAD);
        VIEW_TYPE_MAP.put(VIEW_TYPE_STRING_UPLOAD, VIEW_TYPE_UPLOAD);
        setHasStableIds(true);
        disposable.add(
                TransferCompositionRoot.createTransferViewAdapterModel(screen.getUiScreen())
                        .states()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::render,
                                RXUtils.LOG_ERROR)
        );
    }

    /**
     * A full refresh is needed because both the count and the view types change with the status.
     * For example, going from Upload to UploadAndDownload keeps upload at position 0 and adds
     * download at position 1.
     */
    private void render(TransferViewAdapterStatus status) {
        this.status = status;
        notifyDataSetChanged();
    }


    @Override
    public MultipleRVAdapterWrapper.ViewTypeMap getViewTypeMap() {
        return new MultipleRVAdapterWrapper.ViewTypeMap(VIEW_TYPE_MAP);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_MAP.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TransferView transferView;
        // Builds the concrete view for the requested type on parent's context together with the
        // screen; an unknown type returns null.
        switch (viewType) {
            case VIEW_TYPE_DOWNLOAD:
                transferView = new DownloadTransferView(parent.getContext(), screen);
                break;
            case VIEW_TYPE_UPLOAD:
                transferView = new UploadTransferView(parent.getContext(), screen);
                break;
            default:
                return null;
        }

        return new TransferViewHolder(transferView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferViewHolder transferViewHolder = (TransferViewHolder) holder;
        // A holder's view binds only once, so a recycled holder of the same type keeps its live
        // binding instead of binding again.
        if (transferViewHolder.isBound()) {
            return;
        }
        try {
            Disposable invalidateDisposable = ((ITransferView) transferViewHolder.itemView).bind();
            if (disposable != null) {
                disposable.add(invalidateDisposable);
            }
        } finally {
            // finally marks the holder as bound even if bind() throws, so a failed bind is not
            // retried for that holder.
            transferViewHolder.setBound(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (status) {
            case Upload:
                return VIEW_TYPE_UPLOAD;
            case Download:
                return VIEW_TYPE_DOWNLOAD;
            case UploadAndDownload:
                // With both transfers active, upload is row 0 and download is row 1, which matches
                // the count of 2 from getItemCount.
                return position == 0 ? VIEW_TYPE_UPLOAD : VIEW_TYPE_DOWNLOAD;
            default:
                return INVALID_ID;
        }
    }

    @Override
    public int getItemCount() {
        switch (status) {
            case Upload:
            case Download:
                return 1;
            case UploadAndDownload:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }


    /**
     * A non-static holder whose only added state is the bound flag that onBindViewHolder checks.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder {
        boolean bound = false;

        public TransferViewHolder(TransferView itemView) {
            super(itemView);
        }

        public boolean isBound() {
            return bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }
    }
}
