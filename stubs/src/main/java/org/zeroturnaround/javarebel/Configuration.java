/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

public class Configuration {
  public String getProperty(String name) {
    return System.getProperty(name);
  }

  public boolean getBoolean(String name) {
    return Boolean.parseBoolean(getProperty(name));
  }

  public int getCheckInterval() {
    return Integer.getInteger("rebel.check_interval", 200);
  }
}
