/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceIntegrationFactory implements Runnable {
  private static final ResourceIntegrationFactory INSTANCE = new ResourceIntegrationFactory();
  private final List<Object[]> watched = new CopyOnWriteArrayList<Object[]>();
  private Thread poller;

  public static ResourceIntegrationFactory getInstance() {
    return INSTANCE;
  }

  public synchronized boolean addFileListener(File dir, FileEventListener listener) {
    if (!dir.isDirectory()) return false;
    watched.add(new Object[] { listener, dir, list(dir, listener.isRecursive()) });
    if (poller == null) {
      poller = new Thread(this, "rebel-file-poller");
      poller.setDaemon(true);
      poller.start();
    }
    return true;
  }

  public void removeFileListener(FileEventListener listener) {
    for (Object[] watch : watched) {
      if (watch[0] == listener) watched.remove(watch);
    }
  }

  public void run() {
    while (true) {
      try {
        Thread.sleep(ConfigurationFactory.getInstance().getCheckInterval());
      } catch (InterruptedException e) {
        return;
      }
      for (Object[] watch : watched) {
        try {
          poll((FileEventListener) watch[0], watch);
        } catch (Throwable t) {
          LoggerFactory.getLogger("Agent").error("File listener failed", t);
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  private void poll(FileEventListener listener, Object[] watch) {
    File dir = (File) watch[1];
    if (!dir.isDirectory()) {
      watched.remove(watch);
      listener.onFailure();
      return;
    }
    Map<File, Long> before = (Map<File, Long>) watch[2];
    Map<File, Long> now = list(dir, listener.isRecursive());
    watch[2] = now;
    for (Map.Entry<File, Long> e : now.entrySet()) {
      Long old = before.remove(e.getKey());
      if (old == null) listener.onFileAdd(e.getKey());
      else if (!old.equals(e.getValue())) listener.onFileChange(e.getKey());
    }
    for (File gone : before.keySet()) {
      listener.onFileRemove(gone);
    }
  }

  private static Map<File, Long> list(File dir, boolean recursive) {
    Map<File, Long> result = new HashMap<File, Long>();
    File[] files = dir.listFiles();
    if (files == null) return result;
    for (File f : files) {
      if (f.isDirectory()) {
        result.put(f, 0L);
        if (recursive) result.putAll(list(f, true));
      } else {
        result.put(f, f.lastModified() * 31 + f.length());
      }
    }
    return result;
  }
}
