/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

public class StopWatch {
  private final Logger log;
  private final String name;
  private final long start = System.currentTimeMillis();

  StopWatch(Logger log, String name) {
    this.log = log;
    this.name = name;
  }

  public void stop() {
    log.info("{} took {} ms", name, System.currentTimeMillis() - start);
  }
}
