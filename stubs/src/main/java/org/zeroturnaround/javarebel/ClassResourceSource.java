/* Stand-in for the class-reloading agent's SDK, written for this project: only what the plug-in calls. */
package org.zeroturnaround.javarebel;

public interface ClassResourceSource {
  java.net.URL getClassResource(String className);
}
