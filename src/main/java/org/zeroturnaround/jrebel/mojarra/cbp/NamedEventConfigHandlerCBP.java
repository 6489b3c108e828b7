package org.zeroturnaround.jrebel.mojarra.cbp;

/**
 * @NamedEvent classes found again on reload replace the entries of their older versions.
 */
public class NamedEventConfigHandlerCBP extends ManagedBeanConfigHandlerCBP {

  public NamedEventConfigHandlerCBP() {
    super("namedEvents");
  }
}
