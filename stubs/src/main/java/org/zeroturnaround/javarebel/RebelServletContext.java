/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

/** The agent makes the container's ServletContext class implement this. */
public interface RebelServletContext {
}
