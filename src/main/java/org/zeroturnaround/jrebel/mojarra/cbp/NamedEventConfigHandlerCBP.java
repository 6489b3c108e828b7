package org.zeroturnaround.jrebel.mojarra.cbp;

/**
 * @NamedEvent classes found again replace older entries.
 */
public class NamedEventConfigHandlerCBP extends ManagedBeanConfigHandlerCBP {

  public NamedEventConfigHandlerCBP() {
    super("namedEvents");
  }
}
