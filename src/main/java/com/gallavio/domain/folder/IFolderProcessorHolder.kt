/*
 * Exposes two Rx transformers that turn streams of add-to-folder or add-to-root-folder actions
 * into streams of the shared add-to-folder results.
 */
package com.gallavio.domain.folder

import io.reactivex.ObservableTransformer

interface IFolderProcessorHolder {
    val addToFolderProcessor: ObservableTransformer<FolderAction.AddToFolder,
            FolderResult.AddToFolderResult>

    val addToRootFolderProcessor: ObservableTransformer<FolderAction.AddToRootFolder,
            FolderResult.AddToFolderResult>
}
