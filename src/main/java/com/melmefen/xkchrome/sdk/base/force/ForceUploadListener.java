/*
 * Callback through which a receiver asks its host to show the kick dialog.
 */
package com.melmefen.xkchrome.sdk.base.force;

public interface ForceUploadListener {

    void showKickDialog();

}
