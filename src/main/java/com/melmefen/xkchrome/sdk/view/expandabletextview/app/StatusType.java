package com.melmefen.xkchrome.sdk.view.expandabletextview.app;

/**
 * Current expansion state holding an enumeration class
 */

public enum StatusType {
    /**
     * Expandable state
     */
    STATUS_EXPAND,
    /**
     * Can shrink state
     */
    STATUS_CONTRACT
}
