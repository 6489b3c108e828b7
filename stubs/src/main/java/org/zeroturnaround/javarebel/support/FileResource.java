/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel.support;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileResource {
  private final File file;

  public FileResource(File file) {
    this.file = file;
  }

  public byte[] getBytes() {
    try {
      return Files.readAllBytes(file.toPath());
    } catch (IOException e) {
      return new byte[0];
    }
  }
}
