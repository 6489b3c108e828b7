/* Stand-in for the class-reloading agent's SDK, written for this project: only what the plug-in calls. */
package org.zeroturnaround.javarebel;

public class IntegrationFactory {
  private static final Integration INSTANCE = new Integration();

  public static Integration getInstance() {
    return INSTANCE;
  }
}
