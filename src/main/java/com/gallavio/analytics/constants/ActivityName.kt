/*
 * Maps each tracked screen to the id of a string resource that holds the name reported for it. The
 * constants carry only that Int, so the name is obtained by resolving resId through Android
 * Resources. Several constants may point at the same resource.
 */
package com.gallavio.analytics.constants

import com.gallavio.analytics.R

/**
 * Android Activities Tracked
 */
enum class ActivityName(val resId: Int) {
    SetView(R.string.monitor_tag_activity_rename_set_view),
    /**
     * SetsView and SetsScreen both use monitor_tag_activity_androidsetsscreen, so both are
     * reported under the same name, and changing that one resource changes both.
     */
    SetsView(R.string.monitor_tag_activity_androidsetsscreen),
    OpenItemScreen(R.string.monitor_tag_activity_androidopenitem),
    SharedScreen(R.string.monitor_tag_activity_rename_shared_screen),
    ReceiveShare(R.string.monitor_tag_activity_receive_share_screen),
    SourceScreen(R.string.monitor_tag_activity_rename_source_screen),
    SearchScreen(R.string.monitor_tag_activity_rename_search_screen),
    SearchResultScreen(R.string.monitor_tag_activity_rename_search_result_screen),
    SetsScreen(R.string.monitor_tag_activity_androidsetsscreen),
    SignUpScreen(R.string.monitor_tag_activity_rename_sign_up_screen),
    SignUpSmsScreen(R.string.monitor_tag_activity_signup_sms),
    SaveToScreen(R.string.monitor_tag_activity_rename_save_to_screen),
    ThisDeviceScreen(R.string.monitor_tag_activity_rename_this_device),
    ExpandPhoneActivity(R.string.monitor_tag_activity_rename_expand_phone),
    ResetActivity(R.string.monitor_tag_activity_rename_reset_activity_screen),
    PickItemsFromSource(R.string.monitor_tag_activity_androidpickitemfromsource),
    OpenCollectionScreen(R.string.monitor_tag_activity_rename_open_collection_screen),
    IntroduceYourselfEditProfileActivity(R.string.monitor_tag_activity_rename_introduce_yourself_edit_profile_activity_screen),
    EditPictureScreen(R.string.monitor_tag_activity_editpicturescreen),
    FreeUpStorageCalculatingScreen(R.string.monitor_tag_activity_free_up_storage_calculating),
    FoldersScreen(R.string.monitor_tag_activity_folders_screen)
}
