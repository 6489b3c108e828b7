/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel.scanner;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.zeroturnaround.javarebel.Logger;
import org.zeroturnaround.javarebel.RebelSource;

public abstract class ClasspathScanner {
  private final Logger log;
  private final Set<String> classNames = new LinkedHashSet<String>();

  protected ClasspathScanner(Logger log) {
    this.log = log;
  }

  public abstract boolean accept(File file);

  public Set<String> getClassNames() {
    return classNames;
  }

  public void scan(File dir) {
    if (dir != null && dir.isDirectory()) scanDir(dir, "", dir.toURI().toString(), null);
  }

  public void scan(RebelSource rebelSource) {
    scanRebelSource(rebelSource, rebelSource.getDir());
  }

  public void scanRebelSource(RebelSource rebelSource, File dir) {
    if (dir.isDirectory()) scanDir(dir, "", dir.toURI().toString(), rebelSource);
  }

  protected void scanDir(File dir, String prefix, String rootUrl, RebelSource rebelSource) {
    File[] files = dir.listFiles();
    if (files == null) return;
    for (File f : files) {
      if (f.isDirectory()) {
        scanDir(f, prefix + f.getName() + ".", rootUrl, rebelSource);
      } else if (f.getName().endsWith(".class") && accept(f)) {
        log.trace("Found {} under {}", f, rootUrl);
        classNames.add(prefix + f.getName().substring(0, f.getName().length() - 6));
      }
    }
  }
}
