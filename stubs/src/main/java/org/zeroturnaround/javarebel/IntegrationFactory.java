/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

public class IntegrationFactory {
  private static final Integration INSTANCE = new Integration();

  public static Integration getInstance() {
    return INSTANCE;
  }
}
