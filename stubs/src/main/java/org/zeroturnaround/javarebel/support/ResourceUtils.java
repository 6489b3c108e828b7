/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel.support;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class ResourceUtils {
  public static boolean isFileURL(URL url) {
    return url != null && "file".equals(url.getProtocol());
  }

  public static File getFile(URL url) {
    try {
      return new File(url.toURI());
    } catch (URISyntaxException e) {
      return new File(url.getPath());
    }
  }
}
