/*
 * Lists the keys for extra details attached to events, each as the id of a string resource. A
 * key's text comes from resolving resId, and different keys may share one resource.
 */
package com.gallavio.analytics.constants

import com.gallavio.analytics.R

/**
 * Event extra keys.
 */
enum class ExtraKey(val resId: Int) {
    ITEM(R.string.monitor_tag_item),
    CODE(R.string.monitor_tag_code),
    MODE(R.string.monitor_tag_mode),
    TYPE(R.string.monitor_tag_type),
    NAME(R.string.monitor_tag_name),
    TEXT(R.string.monitor_tag_text),
    CLOUD(R.string.monitor_tag_cloud),
    PHASE(R.string.monitor_tag_phase),
    ACTION(R.string.monitor_tag_action),
    ORIGIN(R.string.monitor_tag_origin),
    STATUS(R.string.monitor_tag_status),
    /**
     * UPLOAD_MODE reuses monitor_tag_mode, so it resolves to the same key text as MODE.
     */
    UPLOAD_MODE(R.string.monitor_tag_mode),
    HIGHLIGHTS(R.string.monitor_tag_highlights),
    FACE_DETECTED_HINT_DISPLAYED(R.string.monitor_tag_face_detected_hint_displayed),
    PROMOTION(R.string.monitor_event_promotion)
}
