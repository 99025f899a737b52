/*
 * String constants for page-visit events, grouped with @StringDef so that Android lint limits any
 * String annotated @AgentEventType to these seven values. Each constant's value is the same text
 * as its name.
 */
package com.melmefen.xkchrome.sdk.model;

import androidx.annotation.StringDef;

@StringDef({
        AgentEventType.TO_ACTIVE,
        AgentEventType.TO_BACKGROUND,
        AgentEventType.ENTER,
        AgentEventType.LEAVE,
        AgentEventType.POST_VISIT_VIDEO_START,
        AgentEventType.POST_VISIT_VIDEO_END,
        AgentEventType.POST_VISIT_PHOTO,
})
public @interface AgentEventType {

    String TO_ACTIVE = "TO_ACTIVE";
    String TO_BACKGROUND = "TO_BACKGROUND";

    String ENTER = "ENTER";
    String LEAVE = "LEAVE";

    String POST_VISIT_VIDEO_START = "POST_VISIT_VIDEO_START";
    String POST_VISIT_VIDEO_END = "POST_VISIT_VIDEO_END";
    String POST_VISIT_PHOTO = "POST_VISIT_PHOTO";
}
