/*
 * String constants naming tracked pages, grouped with @StringDef so that lint allows only these
 * six values wherever @AgentPageName is applied.
 */
package com.melmefen.xkchrome.sdk.model;

import androidx.annotation.StringDef;

@StringDef({
        AgentPageName.FEED,
        AgentPageName.STORE,
        AgentPageName.PRODUCT_DETAIL,
        AgentPageName.USER_CENTER,
        AgentPageName.NEW_POST,
        AgentPageName.SEARCH,
})
public @interface AgentPageName {

    String FEED = "FEED";
    String STORE = "STORE";
    String PRODUCT_DETAIL = "PRODUCT_DETAIL";
    String USER_CENTER = "USER_CENTER";
    String NEW_POST = "NEW_POST";
    String SEARCH = "SEARCH";
}
