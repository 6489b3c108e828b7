/*
 * Applies the same collect cleanup to the namedEvents map field.
 */
package org.zeroturnaround.jrebel.mojarra.cbp;

public class NamedEventConfigHandlerCBP extends ManagedBeanConfigHandlerCBP {

  public NamedEventConfigHandlerCBP() {
    super("namedEvents");
  }
}
