/* Stand-in for the class-reloading agent's SDK, written for this project: only what the plug-in calls. */
package org.zeroturnaround.javarebel;

import java.io.File;

public interface FileEventListener {
  boolean isRecursive();

  void onFileAdd(File file);

  void onFileChange(File file);

  void onFileRemove(File file);

  void onFileDirty(File file);

  void onFailure();
}
