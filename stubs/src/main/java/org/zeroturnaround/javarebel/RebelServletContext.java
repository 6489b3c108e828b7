/* Stand-in for the reloading agent's SDK (see README). */
package org.zeroturnaround.javarebel;

public interface RebelServletContext {
}
