/* Stand-in for the class-reloading agent's SDK, written for this project: only what the plug-in calls. */
package org.zeroturnaround.javarebel;

public class LoggerFactory {
  public static Logger getLogger(String name) {
    return new Logger(name);
  }
}
