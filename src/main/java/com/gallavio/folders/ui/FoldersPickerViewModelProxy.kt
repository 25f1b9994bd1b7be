package com.gallavio.folders.ui

import com.gallavio.folders.picker.FoldersPickerViewModel
import com.gallavio.util.viewmodel.BaseViewModelProxy

/**
 * Keeps the folder picker view model and its latest state across configuration changes.
 */
class FoldersPickerViewModelProxy : BaseViewModelProxy<FoldersPickerViewModel.Intent, FoldersPickerViewModel.ViewState>()
