/* Stand-in for the reloading agent's SDK (see README). */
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
