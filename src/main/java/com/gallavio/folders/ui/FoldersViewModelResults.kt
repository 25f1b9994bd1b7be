/*
 * Typealiases create no new types: each pair of names denotes the same class, with shared
 * constructors and members and no conversion. Being internal, the aliases are visible only inside
 * this module, and changing a target here changes what FoldersViewModel resolves without touching
 * its code.
 */
package com.gallavio.folders.ui

/*
 * Names FoldersViewModel uses for the result functions that stand in this package under other names.
 */
internal typealias FolderItemsToEntries = EntriesMapper
internal typealias CreatedFolderItems = CreateFolderResults
internal typealias DeleteFolderResult = DeleteFolderResponseHandler
internal typealias RenameFolderResult = RenameFolderResponseHandler
internal typealias ShowFolderResult = ShowFolderResults
internal typealias ShowFolderWithoutLoadingResult = ChangeFolderMapper
internal typealias RemoveFilesResult = DisplayItemsAndSuccessMapper
internal typealias MoveFilesResult = MoveFilesResultMapper
internal typealias DeleteFileResult = DeleteItemResults
internal typealias DeleteFilesResult = DeleteMultipleItemsResults
internal typealias ShareLinkResult = DisplayLinkResults
internal typealias ShareLinkCurrentResult = ShareLinkLoader
internal typealias DeleteLinkResult = DeleteLinkItemsResults
internal typealias DeleteLinkCurrentResult = DeleteLinkChangeResults
