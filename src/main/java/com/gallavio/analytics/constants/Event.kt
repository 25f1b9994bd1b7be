/*
 * Enumerates the events that can be reported, each bound to the id of a string resource whose text
 * is the event name. That text must be resolved from resId through Android Resources. Most
 * constants use monitor_tag_ resources, but PROMOTION and FOLDERS_ITEM_OPEN use monitor_event_
 * resources and USER_ACTIVITY uses a monitor_appinfo_ resource.
 */
package com.gallavio.analytics.constants

import com.gallavio.analytics.R

/**
 * Supported events.
 */
enum class Event(val resId: Int) {
    FAVORITE(R.string.monitor_tag_generic_actions_favorite),
    SHARE(R.string.monitor_tag_generic_share),
    REMOVE_SHARE(R.string.monitor_tag_remove_share),
    XCLOUD(R.string.monitor_tag_xcloud),
    SIGNUP(R.string.monitor_tag_account_signup),
    LOGIN(R.string.monitor_tag_account_login),
    LOGOUT_FROM_SERVER(R.string.monitor_tag_logout_from_server),
    /**
     * LOGOUT_FROM_SERVER and LOGOUT_FROM_USER point at different resources, so the two are
     * reported under distinct names.
     */
    LOGOUT_FROM_USER(R.string.monitor_tag_account_logout),
    EMPTY_TRASH(R.string.monitor_tag_account_empty_trash),
    IMPORT(R.string.monitor_tag_import),
    MULTISELECT(R.string.monitor_tag_generic_actions_multiselect),
    DELETE(R.string.monitor_tag_generic_actions_delete),
    PLAY(R.string.monitor_tag_generic_actions_play),
    SEARCH(R.string.monitor_tag_generic_actions_search),
    SAVE_TO_DEVICE(R.string.monitor_tag_generic_actions_save_to_device),
    FREE_UP_SPACE(R.string.monitor_tag_free_up_space),
    FAMILYHUB(R.string.monitor_tag_family_hub),
    /**
     * These three source events reuse the monitor_tag_source_label_ resources for gallery, music
     * and docs.
     */
    MEDIA_ALBUM(R.string.monitor_tag_source_label_gallery),
    MUSIC_PLAYLIST(R.string.monitor_tag_source_label_music),
    FILES_SET(R.string.monitor_tag_source_label_docs),
    EDIT_ACCOUNT_INFO(R.string.monitor_tag_account_edit_info),
    SELECT_PROFILE_PHOTO(R.string.monitor_tag_account_select_photo),
    /**
     * There are five email-request events, each with its own resource: start, continue, success,
     * and two kinds of failure.
     */
    EMAIL_REQUEST_START(R.string.monitor_tag_email_request_start),
    EMAIL_REQUEST_CONTINUE(R.string.monitor_tag_email_request_continue),
    EMAIL_REQUEST_SUCCESS(R.string.monitor_tag_email_request_success),
    EMAIL_REQUEST_FAILED_INVALID_EMAIL(R.string.monitor_tag_email_request_failed_invalid_email),
    EMAIL_REQUEST_FAILED_SERVER_ERROR(R.string.monitor_tag_email_request_failed_server_error),
    HW_SERIAL_NUMBER_NOT_FOUND(R.string.monitor_tag_hardware_serial_number_not_found),
    ANDROID_ID_NOT_FOUND(R.string.monitor_tag_android_device_id_not_found),
    /**
     * The permission events come in shown and replied groups. The disclaimer and the not-granted
     * warning each have one shown event and an OK reply and a KO reply. A separate event covers
     * the case where all permissions are granted.
     */
    PERMISSIONS_MAIN_DISCLAIMER_SHOWN(R.string.monitor_tag_permissions_main_disclaimer_shown),
    PERMISSIONS_MAIN_DISCLAIMER_REPLIED_OK(R.string.monitor_tag_permissions_main_disclaimer_replied_ok),
    PERMISSIONS_MAIN_DISCLAIMER_REPLIED_KO(R.string.monitor_tag_permissions_main_disclaimer_replied_ko),
    PERMISSIONS_MAIN_WARN_NOT_GRANTED_SHOWN(R.string.monitor_tag_permissions_main_warn_not_granted_shown),
    PERMISSIONS_MAIN_WARN_NOT_GRANTED_REPLIED_OK(R.string.monitor_tag_permissions_main_warn_not_granted_replied_ok),
    PERMISSIONS_MAIN_WARN_NOT_GRANTED_REPLIED_KO(R.string.monitor_tag_permissions_main_warn_not_granted_replied_ko),
    PERMISSIONS_MAIN_ALL_PERMISSIONS_GRANTED(R.string.monitor_tag_permissions_main_all_permissions_granted),
    QUOTA_NOT_VALID(R.string.monitor_tag_quota_not_valid_fix_for_omh_31021),
    WELCOME_SCREEN_SWIPE(R.string.monitor_tag_welcome_screen_swipe),
    FIRST_HIGHLIGHT_OPEN(R.string.monitor_tag_first_highlight_open),
    BLOG_SCREEN(R.string.monitor_tag_blog_screen),
    BLOG_SCREEN_WITH_ACTION(R.string.monitor_tag_blog_action),
    WATCHFOLDER_CONF_CHANGED(R.string.monitor_tag_watchfolder_conf_changed),
    MY_CONNECTIONS(R.string.monitor_tag_my_connections),
    CAST_ITEM(R.string.monitor_tag_cast_cast_item),
    CAST_CONNECTION(R.string.monitor_tag_cast_connection),
    ADDRESSBOOK_TYPE(R.string.monitor_tag_addressbook_type),
    SECURE_STUFF(R.string.monitor_tag_secure_stuff),
    UPLOAD(R.string.monitor_tag_upload),
    /**
     * PROMOTION shares monitor_event_promotion with ExtraKey.PROMOTION, so this event name and
     * that extra key resolve to the same text.
     */
    PROMOTION(R.string.monitor_event_promotion),
    FOLDERS_ITEM_OPEN(R.string.monitor_event_folders_item_open),
    /**
     * USER_ACTIVITY takes its text from a monitor_appinfo_ resource rather than a monitor_tag_
     * one.
     */
    USER_ACTIVITY(R.string.monitor_appinfo_user_activity)
}
