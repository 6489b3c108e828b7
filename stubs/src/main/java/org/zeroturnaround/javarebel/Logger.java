/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

public class Logger {
  private static final boolean TRACE = Boolean.getBoolean("rebel.log.trace");
  private final String name;

  Logger(String name) {
    this.name = name;
  }

  public void trace(String msg, Object... args) {
    if (TRACE) log("TRACE", msg, args);
  }

  public void info(String msg, Object... args) {
    log("INFO", msg, args);
  }

  public void warn(String msg, Object... args) {
    log("WARN", msg, args);
  }

  public void error(String msg, Object... args) {
    log("ERROR", msg, args);
  }

  public void error(String msg, Throwable t) {
    log("ERROR", msg, t);
  }

  public void error(Throwable t) {
    log("ERROR", String.valueOf(t), t);
  }

  public StopWatch createStopWatch(String name) {
    return new StopWatch(this, name);
  }

  private void log(String level, String msg, Object... args) {
    StringBuilder sb = new StringBuilder("JRebel-" + name + " " + level + ": ");
    int i = 0, at = 0, next;
    while (i < args.length && (next = msg.indexOf("{}", at)) >= 0) {
      sb.append(msg, at, next).append(args[i++]);
      at = next + 2;
    }
    System.err.println(sb.append(msg.substring(at)));
    for (; i < args.length; i++) {
      if (args[i] instanceof Throwable) ((Throwable) args[i]).printStackTrace();
    }
  }
}
