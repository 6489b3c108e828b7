/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

public class LoggerFactory {
  public static Logger getLogger(String name) {
    return new Logger(name);
  }
}
