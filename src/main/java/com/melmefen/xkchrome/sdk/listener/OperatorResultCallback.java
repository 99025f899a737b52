/*
 * Result callback with no payload on success and a message string on failure.
 */
package com.melmefen.xkchrome.sdk.listener;

public interface OperatorResultCallback {
  void onSuccess();

  void onFail(String message);
}
