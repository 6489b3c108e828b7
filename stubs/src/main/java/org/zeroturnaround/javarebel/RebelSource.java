/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.io.File;

public class RebelSource {
  private final File dir;

  public RebelSource(File dir) {
    this.dir = dir;
  }

  public File getDir() {
    return dir;
  }

  public String toString() {
    return dir.getPath();
  }
}
