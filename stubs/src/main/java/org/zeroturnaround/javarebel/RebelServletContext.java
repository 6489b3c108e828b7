/* Stand-in for the class-reloading agent's SDK, written for this project: only what the plug-in calls. */
package org.zeroturnaround.javarebel;

/** The agent makes the container's ServletContext class implement this. */
public interface RebelServletContext {
}
