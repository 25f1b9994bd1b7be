/*
 * Receives upload progress as a percentage, then a completion notification.
 */
package com.gallavio.sapi;

public interface IProgressCallback {

  void onProgress(int progressPercentage);

  void onFinish();
}
