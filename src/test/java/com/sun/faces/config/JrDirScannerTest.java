/*
 * Calls JrDirScanner's private getScanDir through reflection on file URLs in a temporary folder. A
 * faces-config.xml under META-INF must map to the folder holding META-INF, while one directly in
 * that folder maps to null.
 */
package com.sun.faces.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class JrDirScannerTest {
  @Test
  public void scanDirIsTheFolderAboveMetaInf() throws Exception {
    Method scanDir = JrDirScanner.class.getDeclaredMethod("getScanDir", URL.class);
    scanDir.setAccessible(true);
    File root = Files.createTempDirectory("classes").toFile();
    File config = new File(root, "META-INF/faces-config.xml");
    config.getParentFile().mkdirs();
    config.createNewFile();
    assertEquals(root, scanDir.invoke(null, config.toURI().toURL()));
    assertNull(scanDir.invoke(null, new File(root, "faces-config.xml").toURI().toURL()));
  }
}
