/*
 * Enumerates the values of event extras, each as the id of a string resource whose text is what
 * gets reported. The values fall into groups by prefix: account phases, source names and items,
 * family actions, content types, and on/off or goto choices. A few of them share resources with
 * ExtraKey constants.
 */
package com.gallavio.analytics.constants

import com.gallavio.analytics.R

/**
 * Event extra values.
 */
enum class ExtraValue(val resId: Int) {
    LABEL_CREATE(R.string.monitor_tag_source_label_create),
    LABELS_ADD(R.string.monitor_tag_source_label_add),
    LABELS_REMOVE(R.string.monitor_tag_source_label_remove),
    ACCOUNT_PHASE_STARTED(R.string.monitor_tag_account_phase_started),
    ACCOUNT_PHASE_SUCCESSFUL(R.string.monitor_tag_account_phase_successful),
    ACCOUNT_PHASE_FAILED(R.string.monitor_tag_account_phase_failed),
    /**
     * NAME and HIGHLIGHTS reuse the resources of ExtraKey.NAME and ExtraKey.HIGHLIGHTS, so these
     * values resolve to the same text as those keys.
     */
    NAME(R.string.monitor_tag_name),
    /**
     * The NAME_ and ITEM_ values each cover gallery, music, files and family, with a separate
     * resource for each area.
     */
    NAME_GALLERY(R.string.monitor_tag_name_gallery),
    NAME_MUSIC(R.string.monitor_tag_name_music),
    NAME_FILES(R.string.monitor_tag_name_files),
    NAME_FAMILY(R.string.monitor_tag_name_family),
    ITEM_GALLERY(R.string.monitor_tag_item_gallery),
    ITEM_MUSIC(R.string.monitor_tag_item_music),
    ITEM_FILES(R.string.monitor_tag_item_files),
    ITEM_FAMILY(R.string.monitor_tag_item_family),
    /**
     * ENABLE and DISABLE are generic on/off values with resources of their own, separate from the
     * TRUE/FALSE notification pairs below.
     */
    ENABLE(R.string.monitor_tag_enable),
    DISABLE(R.string.monitor_tag_disable),
    IMPORT_MANUAL(R.string.monitor_tag_import_manual),
    IMPORT_AUTO(R.string.monitor_tag_import_auto),
    FAMILY_CREATE(R.string.monitor_tag_family_create),
    FAMILY_IMPORT(R.string.monitor_tag_family_import),
    FAMILY_POST(R.string.monitor_tag_family_post),
    FAMILY_REMOVE(R.string.monitor_tag_family_remove),
    FAMILY_DELETE(R.string.monitor_tag_family_delete),
    FAMILY_INVITE(R.string.monitor_tag_family_invite),
    FAMILY_ACCEPT(R.string.monitor_tag_family_accept),
    FAMILY_LEAVE(R.string.monitor_tag_family_leave),
    FAVORITE_SET(R.string.monitor_tag_generic_actions_favorite_set),
    FAVORITE_UNSET(R.string.monitor_tag_generic_actions_favorite_unset),
    MY_CONNECTIONS_GOTO(R.string.monitor_tag_my_connections_goto),
    /**
     * MY_CONNECTIONS_GOTO_FROM_NOTIFICATION resolves a resource whose name refers to a native
     * notification, in the same way as THIS_DEVICE_GOTO_NATIVE_NOTIFICATION below.
     */
    MY_CONNECTIONS_GOTO_FROM_NOTIFICATION(R.string.monitor_tag_my_connections_goto_native_notification),
    MY_CONNECTIONS_GOTO_FROM_SIDE_MENU(R.string.monitor_tag_my_connections_goto_side_menu),
    MY_CONNECTIONS_NOTIFICATION_TRUE(R.string.monitor_tag_my_connections_notification_true),
    MY_CONNECTIONS_NOTIFICATION_FALSE(R.string.monitor_tag_my_connections_notification_false),
    BLOG_POST(R.string.monitor_tag_blog_post),
    BLOG_DELETE(R.string.monitor_tag_blog_delete),
    HIGHLIGHTS(R.string.monitor_tag_highlights),
    /**
     * Each TYPE_ value has its own monitor_tag_types_ resource. Together they cover collection
     * kinds such as theme, album and playlist, as well as file formats such as PDF, AAC and MP3.
     */
    TYPE_THEME(R.string.monitor_tag_types_theme),
    TYPE_PLACE(R.string.monitor_tag_types_place),
    TYPE_EVENT(R.string.monitor_tag_types_event),
    TYPE_FLASHBACK(R.string.monitor_tag_types_flashback),
    TYPE_SHARED(R.string.monitor_tag_types_shared),
    TYPE_ALBUM(R.string.monitor_tag_types_album),
    TYPE_SET(R.string.monitor_tag_types_set),
    TYPE_PLAYLIST(R.string.monitor_tag_types_playlist),
    TYPE_MAGIC_FOLDER(R.string.monitor_tag_types_magic_folder),
    TYPE_FAVORITE(R.string.monitor_tag_types_favorite),
    TYPE_VIDEO(R.string.monitor_tag_types_video),
    TYPE_PDF(R.string.monitor_tag_types_pdf),
    TYPE_DOCUMENT(R.string.monitor_tag_types_document),
    TYPE_PRESENTATION(R.string.monitor_tag_types_presentation),
    TYPE_SPREDSHEET(R.string.monitor_tag_types_spredsheet),
    TYPE_MEDIA(R.string.monitor_tag_types_media),
    TYPE_TEXT(R.string.monitor_tag_types_text),
    TYPE_WEBPAGE(R.string.monitor_tag_types_webpage),
    TYPE_ARCHIVE(R.string.monitor_tag_types_archive),
    TYPE_AAC(R.string.monitor_tag_types_aac),
    TYPE_MP3(R.string.monitor_tag_types_mp3),
    CAST_CONNECTION_CONNECT(R.string.monitor_tag_cast_connection_connect),
    CAST_CONNECTION_DISCONNECT(R.string.monitor_tag_cast_connection_disconnect),
    REMOVE_SHARE_GALLERY(R.string.monitor_tag_remove_share_gallery),
    REMOVE_SHARE_MUSIC(R.string.monitor_tag_remove_share_music),
    REMOVE_SHARE_FILES(R.string.monitor_tag_remove_share_files),
    /**
     * The THIS_DEVICE notification pair is declared with FALSE before TRUE, the reverse of the
     * MY_CONNECTIONS pair, so their ordinals run in opposite order.
     */
    THIS_DEVICE_NOTIFICATION_FALSE(R.string.monitor_tag_this_device_notification_false),
    THIS_DEVICE_NOTIFICATION_TRUE(R.string.monitor_tag_this_device_notification_true),
    THIS_DEVICE_GOTO(R.string.monitor_tag_this_device_goto),
    THIS_DEVICE_GOTO_NATIVE_NOTIFICATION(R.string.monitor_tag_this_device_goto_native_notification),
    /**
     * UPLOAD_AUTO and UPLOAD_SELECTIVE each have their own resource, unlike ExtraKey's MODE and
     * UPLOAD_MODE, which share one.
     */
    UPLOAD_AUTO(R.string.monitor_tag_upload_auto),
    UPLOAD_SELECTIVE(R.string.monitor_tag_upload_selective)
}
