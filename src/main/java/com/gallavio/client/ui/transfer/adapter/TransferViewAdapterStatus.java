/*
 * Summarises which transfer directions currently have pending work.
 */
package com.gallavio.client.ui.transfer.adapter;

public enum TransferViewAdapterStatus {
    Idle,
    Upload,
    Download,
    UploadAndDownload
}
